// Stand-in for Firebase's library version type, which is not served here: a library's name (a)
// and version (b); a_2 beside it is the implementation.
package com.google.firebase.k;

public abstract class f {

    public abstract String a();

    public abstract String b();
}
