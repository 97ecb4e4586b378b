/*
 * Adapts the SDK event listener used when showing a medium rectangle so that only clicks reach the
 * caller. Requested, loaded, failed, closed and reward events are ignored.
 */
package com.ixtenix.felis.ads.mrec

import adlisteners.AdEventListener
import com.ixtenix.inventory.api.core.AdUnits

class ShowCallback(private val callback: () -> Unit) :
    AdEventListener {
    override fun onAdRequested(adUnits: AdUnits?, adProviderId: String?) {}

    override fun onAdLoaded(adUnits: AdUnits?, adProviderId: String, interstitial: Boolean) {}

    override fun onAdFailed(adUnits: AdUnits?, adProviderId: String, error: String) {}

    override fun onAdClosed(adUnits: AdUnits?) {}

    /**
     * Runs once for every click event the SDK reports.
     */
    override fun onAdClicked(adUnits: AdUnits?, adProviderId: String?) {
        callback.invoke()
    }

    override fun onAdReward(adUnits: AdUnits?, adProviderId: String?, parameters: Map<String, String>) {}
}
