package com.ixtenix.inventory.navidad.core.display

import evvivan.AdUnitResultStorage

/**
 * The display side of an ad unit: holds the unit's result storage, where the loaded results it
 * shows are kept (built by MiscAdUtils.createDisplayAd).
 */
class AdDisplayWrapper(
    val adUnitResultStorage: AdUnitResultStorage,
)
