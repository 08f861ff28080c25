// Stand-in for Firebase's global library version registry, which is not served here: one shared
// registry, holding no versions since nothing here registers one.
package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.Set;

public class GlobalLibraryVersionRegistrar {

    private static final GlobalLibraryVersionRegistrar instance =
            new GlobalLibraryVersionRegistrar();

    static GlobalLibraryVersionRegistrar getInstance() {
        return instance;
    }

    Set<LibraryVersion> getRegisteredVersions() {
        return Collections.emptySet();
    }
}
