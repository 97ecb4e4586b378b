/*
 * Runs the TalbeVio ad unit on top of a shared selection controller and an activity presenter.
 * Loading either starts selection or only marks a pending restart, depending on the stop policy.
 * Showing hands off to the presenter. Config, availability and source lookups go through an
 * optional TalbeVio-specific view of the selector.
 */
package com.ixtenix.inventory.navidad.ads.news

import ads.display.ActivityAdShower
import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener
import androidx.annotation.UiThread
import app.ads2.AdStopPolicy
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.AdType
import com.ixtenix.inventory.navidad.adapters.s2s.S2SAdAdapter
import com.ixtenix.inventory.navidad.core.selection.SelectionController

internal class TalbeVioAdUnit(
    private val selector: SelectionController,
    private val presenter: ActivityAdShower
) : AdType.TalbeVio {

    /**
     * Null when the selector is not a TalbeVioAdSelectorController, which makes enabled and
     * isEnabled false and getSource null.
     */
    private val talbeVioSelector = selector as? TalbeVioAdSelectorController

    // Enabled when the inventory config holds an entry for this ad unit.
    override fun isEnabled(): Boolean = talbeVioSelector?.navidadServices?.persistenceService?.getConfig()?.getAdUnitConfig(talbeVioSelector.adUnit) != null

    @UiThread
    override suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener) {
        // The activity is set before branching, so the selector holds the current activity even
        // when selection does not start.
        selector.setActivity(activity)

        // The stop policy is checked on every load. When stopped, no selection starts here.
        val paused = AdStopPolicy.isStopped(AdTypes.MANUAL_NEWS)
        if (paused) {
            selector.markRestartPending()
        } else {
            selector.startSelection(activity, adUnitsVisibilityListener)
        }
    }

    @UiThread
    override fun show(activity: Activity, listener: AdEventListener) {
        selector.setActivity(activity)
        presenter.showAd(activity, listener)
    }

    /**
     * This uses the selector's own isEnabled, not this unit's config-based isEnabled. It is false
     * when the cast fails.
     */
    override suspend fun isAvailable(): Boolean = talbeVioSelector?.isEnabled() ?: false

    /**
     * The source comes from the first tracked load entry. It is null unless that entry's adapter
     * is an S2SAdAdapter whose source value is a String.
     */
    override fun getSource(): String? =
        ((talbeVioSelector?.adLoadTracker?.findFirst(null)?.adapter as? S2SAdAdapter)?.source?.value as? String)
}
