/*
 * Adapts the SDK visibility listener into two plain lambdas for MediumRectangleImpl.load: a shown
 * event runs onFail and a hidden event runs onLoad.
 */
package com.ixtenix.felis.ads.mrec

import adlisteners.AdUnitsVisibilityListener
import com.ixtenix.inventory.api.core.AdUnits

class LoadCallback(
    private val onLoad: () -> Unit,
    private val onFail: () -> Unit,
) :
    AdUnitsVisibilityListener {
    override fun onAdShown(adUnits: AdUnits) {
        onFail.invoke()
    }

    override fun onAdHidden(adUnits: AdUnits) {
        onLoad.invoke()
    }
}
