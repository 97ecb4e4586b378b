/*
 * Implements NativeAdType over a SelectionController and a DisplayController. load and render
 * first give the selection controller the current activity. Readiness and destruction belong to
 * the display controller alone.
 */
package selectorpair

import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener
import android.app.Activity
import android.view.View
import androidx.annotation.UiThread
import app.ads2.AdStopPolicy
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.NativeAdType
import com.ixtenix.inventory.navidad.core.selection.SelectionController
import nativeads.DisplayController

/**
 * The native ad unit: [selectorController] loads (selects) the ads and [displayController] renders
 * the selected one.
 */
class SelectorDisplayPair(
    private val selectorController: SelectionController,
    private val displayController: DisplayController,
) : NativeAdType {

    /** While native ads are stopped the load is only marked to restart later. */
    @UiThread
    override suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener) {
        selectorController.setActivity(activity)
        if (AdStopPolicy.isStopped(AdTypes.NATIVE)) {
            selectorController.markRestartPending()
        } else {
            selectorController.startSelectionBlocking(activity, adUnitsVisibilityListener)
        }
    }

    /**
     * Readiness comes only from the display controller; the selection controller is not asked.
     */
    override fun isReady(): Boolean = displayController.isReady()

    override fun render(activity: Activity, listener: AdEventListener, config: Map<String, View?>) {
        selectorController.setActivity(activity)
        displayController.render(activity, listener, config)
    }

    override fun destroy() {
        // Only the display controller is destroyed; the selection controller and the activity it
        // holds are left as they are.
        displayController.destroy()
    }
}
