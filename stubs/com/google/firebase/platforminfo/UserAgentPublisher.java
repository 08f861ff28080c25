// Stand-in for Firebase's user agent publisher type, which is not served here:
// DefaultUserAgentPublisher beside it is the implementation.
package com.google.firebase.platforminfo;

public interface UserAgentPublisher {

    String getUserAgent();
}
