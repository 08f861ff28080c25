// Stand-in for Firebase's library version type, which is not served here: a library's name and
// version; AutoValue_LibraryVersion beside it is the implementation.
package com.google.firebase.platforminfo;

public abstract class LibraryVersion {

    public abstract String getLibraryName();

    public abstract String getVersion();
}
