// Stand-in for the Google Analytics SDK's exception hit builder, which is not served here.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class e_2 {

    private final Map<String, String> hit = new HashMap<>();

    public e_2() {
        hit.put("type", "exception");
    }

    public void a(String description) {
        hit.put("description", description);
    }

    public void a(boolean fatal) {
        hit.put("fatal", String.valueOf(fatal));
    }

    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}
