package com.brivavex.games.common.android;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.c_2;
import com.google.android.gms.analytics.j;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class for Analytics.
 * Handles initialization of analytics and provides a singleton Tracker for all of our Google Analytics needs
 *
 */
public class AnalyticsTrackers {

    private static AnalyticsTrackers instance;

    /**
     * Must be called exactly once. A second call throws IllegalStateException, and so does
     * getInstance2 before the first.
     */
    public synchronized static void initialize2(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public synchronized static AnalyticsTrackers getInstance2() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    // The application context, set during initialization
    private final Context context;
    // The map of tracker instances
    private final Map<AnalyticsTarget, j> trackers = new HashMap<>();

    /**
     * Only the application context is kept, and getTracker casts it to Application.
     */
    private AnalyticsTrackers(Context context) {
        this.context = context.getApplicationContext();
    }

    public enum AnalyticsTarget {
        APP,
    }

    /**
     * Trackers are created on first request and cached per target. Synchronized, so concurrent
     * callers share one instance.
     */
    public synchronized j getTracker(AnalyticsTarget target) {
        if (!trackers.containsKey(target)) {
            j tracker;
            switch (target) {
                case APP:
                    c_2 gaServiceInstance = c_2.a(context);
                    gaServiceInstance.a(60);
                    gaServiceInstance.a((Application)context);
                    gaServiceInstance.b(false);
                    tracker = gaServiceInstance.b("UA-XXXXXXXX-X");
                    tracker.a(true);
                    trackers.put(target, tracker);
                    break;

                // Reached only if a target is added to the enum without a case here.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }

        return trackers.get(target);
    }

}
