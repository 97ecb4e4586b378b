/*
 * A function over the ad manager's AdsSettings that sets one flag to visible. Only kind 1 selects
 * adaptive banners, so kind 0 and every other value change the smart banner.
 */
package com.ixtenix.felis.ads

import adlisteners.AdsSettings
import kotlin.jvm.functions.Function1 as l_2

/**
 * The settings change AdsController hands to the ad manager: kind 1 (banner) turns the adaptive
 * banners on or off, kind 0 (dream bubble) the smart banner.
 */
class SettingsUpdater(
    private val visible: Boolean,
    private val kind: Int
) : l_2<AdsSettings, Unit> {
    override fun invoke(settings: AdsSettings) {
        when (kind) {
            1 -> settings.isAdaptiveBannersEnabled = visible
            else -> settings.isSmartBannerEnabled = visible
        }
    }
}
