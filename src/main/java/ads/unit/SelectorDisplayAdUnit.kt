/*
 * Adapts a selection controller and a showable ad to the AdDisplayable contract. Both load and
 * show first give the controller the current activity. Load then starts or defers selection, and
 * show hands the ad to the display side.
 */
package ads.unit

import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener
import android.app.Activity
import androidx.annotation.UiThread
import app.ads2.AdStopPolicy
import app.ads7.ShowableAd
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.AdDisplayable
import com.ixtenix.inventory.navidad.core.selection.SelectionController

/**
 * The splash ad unit: [selectorController] loads (selects) the ads and [displayController] shows
 * the selected one.
 */
class SelectorDisplayAdUnit(
    private val selectorController: SelectionController,
    private val displayController: ShowableAd,
) : AdDisplayable {

    /** While splash ads are stopped the load is only marked to restart later. */
    @UiThread
    override suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener) {
        // Set before the stop check, so even a deferred load leaves the controller holding this
        // activity.
        selectorController.setActivity(activity)
        if (AdStopPolicy.isStopped(AdTypes.SPLASH)) {
            selectorController.markRestartPending()
        } else {
            // Runs only when splash ads are not stopped; the visibility listener goes to the
            // selection.
            selectorController.startSelectionBlocking(activity, adUnitsVisibilityListener)
        }
    }

    override fun show(activity: Activity, adEventListener: AdEventListener) {
        // Updated again here, so the controller holds the activity being shown on even when it
        // differs from the one given to load.
        selectorController.setActivity(activity)
        displayController.show(activity, adEventListener)
    }
}
