// Stand-in for the Google Analytics SDK's screen view hit builder, which is not served here.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class g {

    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<>();
        hit.put("type", "screenview");
        return hit;
    }
}
