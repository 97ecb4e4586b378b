/*
 * Gives the ad size in dp. Interstitials use the display's pixel size divided by the system
 * density, truncated, so 1080 px at density 2.75 gives 392. Every other placement reports a fixed
 * 320 by 50.
 */
package com.ixtenix.inventory.renderer.mraid

import android.content.Context
import android.content.res.Resources

class MraidScreenSize(val context: Context, val placement: MraidPlacement) {
    val widthDp: Int
        get() {
            return (if (placement === MraidPlacement.INTERSTITIAL) {
                // The density comes from system resources, while the pixel size comes from the
                // context's resources.
                context.resources.displayMetrics.widthPixels.toFloat() / Resources.getSystem().displayMetrics.density
            } else {
                320f
            }).toInt()
        }

    val heightDp: Int
        get() {
            return (if (placement === MraidPlacement.INTERSTITIAL) {
                context.resources.displayMetrics.heightPixels.toFloat() / Resources.getSystem().displayMetrics.density
            } else {
                50f
            }).toInt()
        }
}
