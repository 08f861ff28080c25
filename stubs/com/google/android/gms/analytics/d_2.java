// Stand-in for the Google Analytics SDK's event hit builder, which is not served here.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d_2 {

    private final Map<String, String> hit = new HashMap<>();

    public d_2() {
        hit.put("type", "event");
    }

    public void b(String category) {
        hit.put("category", category);
    }

    public void a(String action) {
        hit.put("action", action);
    }

    public void c(String label) {
        hit.put("label", label);
    }

    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}
