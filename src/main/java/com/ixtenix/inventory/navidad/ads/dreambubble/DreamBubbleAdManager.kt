/*
 * Routes dream bubble loading and display. Load starts the selector, or only marks a restart
 * pending while AdStopPolicy reports the type stopped. Showing and hiding are passed to the
 * display controller.
 */
package com.ixtenix.inventory.navidad.ads.dreambubble

import android.app.Activity
import android.view.ViewGroup
import androidx.annotation.UiThread
import app.ads2.AdStopPolicy
import addisplay.AdDisplayController
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener
import com.ixtenix.inventory.api.core.AdTypes

class DreamBubbleAdManager(
	private val selector: com.ixtenix.inventory.navidad.core.selection.SelectionController,
	private val bannerController: AdDisplayController,
):com.ixtenix.inventory.navidad.BannerAdType {
    @UiThread
    override suspend fun load(
		activity: Activity,
		adVisibilityListener: AdUnitsVisibilityListener,
	) {
		if(AdStopPolicy.isStopped(AdTypes.DREAM_BUBBLE)) {
			// Dream bubble ads are stopped, so no selection runs now.
			selector.markRestartPending()
		} else {
			// This runs only when the dream bubble type is not stopped, and the visibility
			// listener goes to the selector unchanged.
			selector.startSelection(activity, adVisibilityListener)
		}
	}

	override fun showInContainer(
		activity: Activity,
		adContainer: ViewGroup,
		adEventListener: AdEventListener
	) {
		bannerController.show(
			activity,
			{ adContainer },
			adEventListener
		)
	}

	override fun hide() {
		bannerController.close()
	}

}
