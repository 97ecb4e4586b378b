// Stand-in for the IAB Open Measurement SDK, partner build com.iab.omid.library.outfit7 (an AAR that IAB
// hands to partners; no registry serves it). Only the members the app calls, with the SDK's own checks;
// nothing is measured.
package com.iab.omid.library.outfit7;

import android.content.Context;

public final class Omid {

    private static boolean active;
    private static final java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** What the app told the SDK, oldest first (the stand-in measures nothing; a run or test reads this). */
    public static java.util.List<String> events() {
        return events;
    }

    public static void record(String event) {
        events.add(event);
    }

    private Omid() {
    }

    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
        record("activate");
    }

    public static boolean isActive() {
        return active;
    }
}
