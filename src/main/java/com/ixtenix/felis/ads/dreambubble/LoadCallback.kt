/*
 * Turns visibility events into load results: onAdHidden reports a successful load and onAdShown
 * reports a failure.
 */
package com.ixtenix.felis.ads.dreambubble

import adlisteners.AdUnitsVisibilityListener
import com.ixtenix.inventory.api.core.AdUnits

class LoadCallback(
    private val onLoad: () -> Unit,
    private val onFail: () -> Unit,
) : AdUnitsVisibilityListener {

    override fun onAdShown(adUnits: AdUnits) {
        onFail.invoke()
    }

    override fun onAdHidden(adUnits: AdUnits) {
        onLoad.invoke()
    }
}
