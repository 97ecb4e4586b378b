// Stand-in for the IAB Open Measurement SDK, partner build com.iab.omid.library.outfit7 (an AAR that IAB
// hands to partners; no registry serves it). Only the members the app calls, with the SDK's own checks;
// nothing is measured.
package com.iab.omid.library.outfit7;

import android.content.Context;

public final class Omid {

    private static boolean active;

    private Omid() {
    }

    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
