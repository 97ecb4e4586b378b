/*
 * Builds one factory per ad format and saves each into the provider service of the AppServices
 * passed in, so every factory is stored with the same services object.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

import com.ixtenix.inventory.navidad.AdProviderRegistrator
import com.ixtenix.inventory.navidad.AppServices

/**
 * The Xiaomi ad SDK's provider module: on init (O7AdsNavidad.loadNavidadAdProviders, found through
 * ServiceLoader) it registers every Xiaomi proxy factory with the SDK's ad provider service, where
 * the external adapter factories look proxies up by sdkId "Xiaomi". The banner, native banner and
 * splash factories need the services they are registered with.
 */
class XiaomiAdProviderRegistrator : AdProviderRegistrator {
    override fun register(appServices: AppServices) {
        // The list fixes the saveConfig order, banner first and splash last, and every call to
        // register builds new instances.
        listOf(
            XiaomiAdapterFactory.BannerFactory(appServices),
            XiaomiAdapterFactory.NativeBannerFactory(appServices),
            XiaomiAdapterFactory.InterstitialFactory(),
            XiaomiAdapterFactory.VideoInterstitialFactory(),
            XiaomiAdapterFactory.RewardedFactory(),
            XiaomiAdapterFactory.SplashFactory(appServices),
        ).forEach { appServices.adProviderService.saveConfig(it) }
    }
}
