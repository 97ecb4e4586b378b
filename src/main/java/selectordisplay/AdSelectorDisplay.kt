/*
 * Implements InterstitialAdType by splitting its two calls between a SelectionController and an
 * ActivityAdShower. Both calls hand the activity to the selection controller first, so it holds
 * the activity most recently passed in.
 */
package selectordisplay

import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener
import android.app.Activity
import androidx.annotation.UiThread
import ads.display.ActivityAdShower
import app.ads2.AdStopPolicy
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.InterstitialAdType
import com.ixtenix.inventory.navidad.core.selection.SelectionController

/**
 * An interstitial ad unit: [selectorController] loads (selects) the ads and [displayController]
 * shows the selected one.
 */
class AdSelectorDisplay(
    private val selectorController: SelectionController,
    private val displayController: ActivityAdShower,
) : InterstitialAdType {

    /** While interstitials are stopped the load is only marked to restart later. */
    @UiThread
    override suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener) {
        // Set before the stop check, so the controller has this activity whether selection starts
        // now or is deferred.
        selectorController.setActivity(activity)
        // The stop policy is asked on every load, so once it no longer reports a stop, the next
        // load selects again.
        if (AdStopPolicy.isStopped(AdTypes.INTERSTITIAL)) {
            selectorController.markRestartPending()
        } else {
            selectorController.startSelectionBlocking(activity, adUnitsVisibilityListener)
        }
    }

    override fun show(activity: Activity, adEventListener: AdEventListener) {
        selectorController.setActivity(activity)
        displayController.showAd(activity, adEventListener)
    }
}
