// Stand-in for the Google Analytics SDK's analytics singleton, which is not served here: hands
// out trackers and logs the calls.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Keeps one shared instance whose settings and dispatch only write to the log, whereas the Google
 * Analytics SDK applies them and sends queued hits.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int dispatchPeriod) {
        Log.d("Analytics", "dispatch period " + dispatchPeriod);
    }

    public void enableAutoActivityReports(Application application) {
        Log.d("Analytics", "activity reports for " + application.getPackageName());
    }

    public void setDryRun(boolean dryRun) {
        Log.d("Analytics", "dry run " + dryRun);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void dispatchLocalHits() {
        Log.d("Analytics", "dispatch");
    }
}
