/*
 * Process-wide holder that lazily creates and caches one analytics Tracker per Target. initialize
 * must run exactly once and before any getInstance call; both methods throw IllegalStateException
 * when that order is broken. A tracker is built on its first request and is then returned from the
 * map.
 */
package com.selvelix.secrets.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers {

    public enum Target {
        APP,
    }

    private static AnalyticsTrackers instance;

    private final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();
    private final Context context;

    private AnalyticsTrackers(Context context) {

        // Only the application context is stored, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException(
                    "Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "Call initialize() before getInstance()");
        }

        return instance;
    }

    /**
     * Synchronized so that two threads asking for the same target can't both build and store a
     * tracker.
     */
    public synchronized Tracker getTracker(Target target) {
        if (!trackers.containsKey(target)) {

            switch (target) {
                case APP:
                    GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
                    // Local hits are dispatched every 1800 seconds. The tracker also collects
                    // advertising ids, tracks activities automatically and reports uncaught
                    // exceptions.
                    analytics.setLocalDispatchPeriod(1800);
                    Tracker t = analytics.newTracker("UA-00000000-0");
                    t.enableAdvertisingIdCollection(true);
                    t.enableAutoActivityTracking(true);
                    t.enableExceptionReporting(true);

                    trackers.put(target, t);
                    break;


                default:
                    throw new IllegalArgumentException(
                            "Unhandled analytics target " + target);
            }
        }

        return trackers.get(target);
    }
}
