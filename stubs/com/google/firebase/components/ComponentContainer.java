// Stand-in for Firebase's component container type, which is not served here: hands out the
// instances registered for a type.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {

    <T> Set<T> setOf(Class<T> type);
}
