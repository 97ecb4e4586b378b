/*
 * Holds only static helpers; the private constructor prevents instances.
 */
package com.ixtenix.inventory.navidad.core.common;

import android.app.Activity;
import android.view.Window;

/**
 * Helpers for the activity an ad is shown over.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * Sets the system UI visibility flags on the activity's window. A null activity (already
     * collected), window or flag value leaves nothing to apply.
     */
    public static void apply(Activity activity, Integer systemUiFlags) {
        // Either null ends the call with no change.
        if (activity == null || systemUiFlags == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            // Replaces the decor view's whole flag set with the given value rather than adding to
            // the current flags.
            window.getDecorView().setSystemUiVisibility(systemUiFlags);
        }
    }
}
