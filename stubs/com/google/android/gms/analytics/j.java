// Stand-in for the Google Analytics SDK's tracker, which is not served here: logs each hit with
// the screen name set on it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class j {

    private final String trackingId;
    private String screenName;

    j(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(boolean exceptionReporting) {
        Log.d("Analytics", trackingId + " exception reporting " + exceptionReporting);
    }

    public void f(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Log.d("Analytics", trackingId + " screen=" + screenName + " " + hit);
    }
}
