// Stand-in for Firebase's global library version registry, which is not served here: one shared
// registry, holding no versions since nothing here registers one.
package com.google.firebase.k;

import java.util.Collections;
import java.util.Set;

public class d_2 {

    private static final d_2 instance = new d_2();

    static d_2 b() {
        return instance;
    }

    Set<f> a() {
        return Collections.emptySet();
    }
}
