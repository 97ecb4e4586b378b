/*
 * Declares a renderer's three calls: load takes an activity and the markup string, show only the
 * activity, cleanup nothing.
 */
package renderer

import android.app.Activity
import android.view.View

/**
 * A renderer of one ad markup (VAST or MRAID): loads it, shows it, and frees it.
 */
interface InventoryRenderer {
    fun load(activity: Activity, htmlContent: String)

    /**
     * Shows the ad full screen and returns null, or returns the view for the caller to place.
     */
    fun show(activity: Activity): View?

    fun cleanup()
}
