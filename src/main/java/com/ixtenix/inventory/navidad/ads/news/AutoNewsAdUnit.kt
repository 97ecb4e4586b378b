/*
 * Adapts a selection controller and an activity ad shower to the AutoNews ad type: load starts or
 * defers selection, and show passes display to the shower.
 */
package com.ixtenix.inventory.navidad.ads.news

import ads.display.ActivityAdShower
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener
import android.app.Activity
import androidx.annotation.UiThread
import app.ads2.AdStopPolicy
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.AdType
import com.ixtenix.inventory.navidad.core.selection.SelectionController

class AutoNewsAdUnit(
    val selector: SelectionController,
    val loader: ActivityAdShower,
) : AdType.AutoNews {
    /**
     * Null unless the selector is an AutoNewsAdSelectorController, in which case both availability
     * checks return false.
     */
    private val newsSelector = selector as? AutoNewsAdSelectorController

    @UiThread
    override suspend fun load(activity: Activity, listener: AdUnitsVisibilityListener) {
        selector.setActivity(activity)

        // While AutoNews is stopped, the selector is only flagged for a pending restart instead of
        // starting selection now.
        if (AdStopPolicy.isStopped(AdTypes.AUTO_NEWS)) {
            selector.markRestartPending()
        } else {
            selector.startSelection(activity, listener)
        }
    }

    @UiThread
    override fun show(activity: Activity, eventListener: AdEventListener) {
        selector.setActivity(activity)
        loader.showAd(activity, eventListener)
    }

    override suspend fun isAvailable(): Boolean = newsSelector?.isEnabled() ?: false

    /**
     * Non-suspending counterpart of isAvailable, reading getConfig rather than loadDefaultConfig.
     */
    override fun isEnabled(): Boolean =
        newsSelector?.navidadServices?.persistenceService?.getConfig()?.getAdUnitConfig(newsSelector.adUnit) != null
}
