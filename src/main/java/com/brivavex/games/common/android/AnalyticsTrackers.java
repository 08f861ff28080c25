package com.brivavex.games.common.android;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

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
     * getInstance before the first.
     */
    public synchronized static void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public synchronized static AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    // The application context, set during initialization
    private final Context context;
    // The map of tracker instances
    private final Map<AnalyticsTarget, Tracker> trackers = new HashMap<>();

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
    public synchronized Tracker getTracker(AnalyticsTarget target) {
        if (!trackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                    GoogleAnalytics gaServiceInstance = GoogleAnalytics.getInstance(context);
                    gaServiceInstance.setLocalDispatchPeriod(60);
                    gaServiceInstance.enableAutoActivityReports((Application)context);
                    gaServiceInstance.setDryRun(false);
                    tracker = gaServiceInstance.newTracker("UA-XXXXXXXX-X");
                    tracker.enableExceptionReporting(true);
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
