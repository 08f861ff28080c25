// Stand-in for the Google Analytics SDK's analytics singleton, which is not served here: hands
// out trackers and logs the calls.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class c_2 {

    private static c_2 instance;

    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    public void a(int dispatchPeriod) {
        Log.d("Analytics", "dispatch period " + dispatchPeriod);
    }

    public void a(Application application) {
        Log.d("Analytics", "activity reports for " + application.getPackageName());
    }

    public void b(boolean dryRun) {
        Log.d("Analytics", "dry run " + dryRun);
    }

    public j b(String trackingId) {
        return new j(trackingId);
    }

    public void d() {
        Log.d("Analytics", "dispatch");
    }
}
