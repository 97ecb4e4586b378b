/*
 * Turns ad events into show results for DreamBubbleImpl: a reward event counts as shown, and a
 * failure event as not shown.
 */
package com.ixtenix.felis.ads.dreambubble

import adlisteners.AdEventListener
import com.ixtenix.inventory.api.core.AdUnits

class ShowCallback(
    private val onShow: () -> Unit,
    private val onShowFail: () -> Unit,
) : AdEventListener {

    override fun onAdFailed(adUnits: AdUnits, adProviderId: String, error: String) {
        onShowFail.invoke()
    }

    override fun onAdReward(
        adUnits: AdUnits,
        adProviderId: String,
        parameters: MutableMap<String, String>,
    ) {
        onShow.invoke()
    }

    /**
     * Request, load, close and click events are ignored, so neither callback fires for them.
     */
    override fun onAdRequested(adUnits: AdUnits, adProviderId: String) {}

    override fun onAdLoaded(adUnits: AdUnits, adProviderId: String, fromCache: Boolean) {}

    override fun onAdClosed(adUnits: AdUnits) {}

    override fun onAdClicked(adUnits: AdUnits, adProviderId: String) {}
}
