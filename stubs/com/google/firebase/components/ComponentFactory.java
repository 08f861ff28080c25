// Stand-in for Firebase's component factory type, which is not served here: builds a component's
// instance from the container.
package com.google.firebase.components;

public interface ComponentFactory {

    Object create(ComponentContainer container);
}
