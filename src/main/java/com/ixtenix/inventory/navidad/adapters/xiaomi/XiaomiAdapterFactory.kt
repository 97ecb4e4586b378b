/*
 * Defines a sealed family of AdFactory implementations, each pairing one ad type with a Xiaomi
 * adapter that it builds on demand. The base class supplies shared defaults for name, ad unit id
 * and enabled flag. Subclasses override adType, and some override name, so two factories can share
 * a type. Each create call passes the placements, and for some adapters also the payload or app
 * services, straight into a new adapter.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

import app.ads.provider.AdFactory
import app.ads.provider.AdInstance
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.AppServices

sealed class XiaomiAdapterFactory : AdFactory {
    override val name = "DEFAULT"
    override val adUnitId = "Xiaomi"
    /**
     * No subclass overrides this, so every factory in this hierarchy reports itself disabled.
     */
    override val isEnabled = false

    class BannerFactory(val appServices: AppServices) : XiaomiAdapterFactory() {
        override val adType = AdTypes.BANNER
        override fun create(placements: Map<String, String>, payload: Map<String, Any>, optimal: Boolean): AdInstance = XiaomiBannerAdapter(appServices, placements, payload)
    }

    /**
     * Video interstitial
     */
    class VideoInterstitialFactory : XiaomiAdapterFactory() {
        override val adType = AdTypes.INTERSTITIAL
        /**
         * VIDEO separates this factory from InterstitialFactory, which keeps DEFAULT, although
         * both build the same XiaomiInterstitialAdapter.
         */
        override val name = "VIDEO"
        override fun create(placements: Map<String, String>, payload: Map<String, Any>, optimal: Boolean): AdInstance = XiaomiInterstitialAdapter(placements)
    }

    /**
     * Default interstitial
     */
    class InterstitialFactory : XiaomiAdapterFactory() {
        override val adType = AdTypes.INTERSTITIAL
        override fun create(placements: Map<String, String>, payload: Map<String, Any>, optimal: Boolean): AdInstance = XiaomiInterstitialAdapter(placements)
    }
    class SplashFactory(val appServices: AppServices) : XiaomiAdapterFactory() {
        override val adType = AdTypes.SPLASH
        override fun create(placements: Map<String, String>, payload: Map<String, Any>, optimal: Boolean): AdInstance = XiaomiSplashAdapter(placements, appServices.commonService)
    }

    class RewardedFactory : XiaomiAdapterFactory() {
        override val adType = AdTypes.REWARDED
        override fun create(placements: Map<String, String>, payload: Map<String, Any>, optimal: Boolean): AdInstance = XiaomiRewardVideoAdapter(placements)
    }

    class NativeBannerFactory(val appServices: AppServices) : XiaomiAdapterFactory() {
        override val adType = AdTypes.BANNER
        /**
         * NATIVE separates this factory from BannerFactory's DEFAULT under the same BANNER type;
         * it builds the template-based adapter instead.
         */
        override val name = "NATIVE"
        override fun create(placements: Map<String, String>, payload: Map<String, Any>, optimal: Boolean): AdInstance = XiaomiTemplateBannerAdapter(appServices, placements, payload)
    }
}
