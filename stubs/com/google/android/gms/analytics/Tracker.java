// Stand-in for the analytics SDK's tracker: its three switches are kept in memory, nothing is sent.
package com.google.android.gms.analytics;

public class Tracker {

    private final String trackingId;
    private final boolean[] switches = new boolean[3];

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean on) {
        switches[0] = on;
    }

    public void enableAutoActivityTracking(boolean on) {
        switches[1] = on;
    }

    public void enableAdvertisingIdCollection(boolean on) {
        switches[2] = on;
    }
}
