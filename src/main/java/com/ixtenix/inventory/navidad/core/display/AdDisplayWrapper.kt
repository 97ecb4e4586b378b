package com.ixtenix.inventory.navidad.core.display

/**
 * The ad display registry built around an ad unit result storage (MiscAdUtils.createDisplayAd):
 * the same class the storage factories build, ads.selection.AdDisplayStrategyFactory.
 */
typealias AdDisplayWrapper = ads.selection.AdDisplayStrategyFactory
