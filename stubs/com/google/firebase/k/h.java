// Stand-in for Firebase's user agent publisher type, which is not served here: c_2 beside it is
// the implementation.
package com.google.firebase.k;

public interface h {

    String a();
}
