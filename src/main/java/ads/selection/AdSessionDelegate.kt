/*
 * Serves the ad lifecycle by forwarding each call. Loading waits on the selector's blocking
 * selection, and showing hands the activity to the selector before the display controller shows
 * the ad. Hide and reset go straight to the display controller.
 */
package ads.selection

import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener
import android.view.ViewGroup
import com.ixtenix.inventory.navidad.AdLifecycle
import com.ixtenix.inventory.navidad.core.selection.SelectionController
import ads.strategy.DisplayController
import util.dp

class AdSessionDelegate(
    private val selector: SelectionController,
    private val adDelegate: DisplayController,
) : AdLifecycle {
    override fun show(
        vastTracker: () -> ViewGroup,
        activity: Activity,
        listener: AdEventListener,
    ) {
        selector.setActivity(activity)
        adDelegate.show(vastTracker, activity, listener)
    }

    override fun reset() {
        adDelegate.reset()
    }

    /**
     * Returns the shared banner height from BannerHeightTracker, not a state code.
     */
    override fun getState(): Int {
        val height = BannerHeightTracker.bannerHeightDp
        50.dp
        return height
    }

    override suspend fun load(
        activity: Activity,
        listener: AdUnitsVisibilityListener,
    ) {
        selector.startSelectionBlocking(activity, listener)
    }

    override fun hide() {
        adDelegate.hide()
    }
}
