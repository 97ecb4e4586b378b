/*
 * Builds ad adapters for external SDK providers from navidad config. createAdapter first copies
 * price target and data-sharing settings into the config's ext object. It then gets a
 * factory/instance pair for the requested ad type, usually through createProxyFactory, and wraps
 * the instance in the matching External adapter. Load timeouts come from the adapter config first,
 * then the selector config. An unsupported type or a missing factory yields null. Every adapter
 * that is created then gets its bid and floor prices from the config's adjustment factors.
 */
package com.ixtenix.inventory.navidad.adapters.external

import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls
import com.ixtenix.inventory.navidad.o7.config.AdAdapterType
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import java.util.Objects
import app.logging.LoggerProvider
import ads.mediation.AdAdapterBase
import app.ads.provider.AdFactory
import app.ads.provider.AdInstance
import app.ads.provider.BannerAdProviderProxy
import app.ads.provider.FullpageAdProviderProxy
import provider.MrecAdProviderProxy
import provider.NativeAdProviderProxy
import app.ads.provider.AdAdapter2 as SplashAdProviderProxy
import reporting.AdEventReporter
import app.ads.selection.AdAdapterContext
import app.ads.selection.AdapterFilterFactory
import app.ads.selection.BaseAdAdapterFactory

/**
 * isMatchingFactory returns false for every input, adNetworkId is null and implementations is an
 * empty set, so this factory declares no network or implementation of its own.
 */
open class ExternalAdapterFactory constructor(
    val appServices: AppServices, val filterFactory: AdapterFilterFactory
) : BaseAdAdapterFactory() {
    val implementations: Set<AdAdapterFactoryImpls> = HashSet()

    override val adNetworkId: String? = null

    override fun isMatchingFactory(
        adNetworkId: String, implementationId: AdAdapterFactoryImpls
    ): Boolean {
        return false
    }

    public override val factoryImplementations: Set<AdAdapterFactoryImpls>?
        get() = implementations

    public override  fun createAdapter(

            adType: AdTypes, taskExecutorService: TaskExecutorService,
            adAdapterConfig: NavidAdConfig.AdAdapterConfig, adSelectorConfig: NavidAdConfig.AdSelectorConfig,
            adContext: AdAdapterContext?
    ): AdAdapter? =
        run {

            // Filters are built once from the adapter config and handed to whichever adapter is
            // created.
            val filters = filterFactory.buildAdapters(adAdapterConfig)

            val priceTarget = adAdapterConfig.priceTarget
            // Only a configured price target overwrites the ext object's value; null leaves
            // whatever it already held.
            if (priceTarget != null) {
                adAdapterConfig.extObject.priceTarget = priceTarget
            }

            // the ext object carries the configured data-sharing setting; a null leaves its value
            adAdapterConfig.isDataSharingAllowed?.also { adAdapterConfig.extObject.isDataSharingAllowed = it }

            // Stays null when the ad type has no branch or no factory was found, and that null is
            // what createAdapter returns.
            var adapter: AdAdapterBase? = null
            when (adType) {
                AdTypes.BANNER -> {
                    val proxyPair = createProxyFactory(AdTypes.BANNER, adAdapterConfig)
                    if (proxyPair != null) {
                        val factory = proxyPair.first
                        val enabled: Boolean = factory.isEnabled
                        // Timeout falls back from adapter config to selector config to 0; e.g.
                        // adapter value null and selector value 15 gives 15.
                        val adapterLoadTimeoutSecs: Int = adAdapterConfig.adapterLoadTimeoutSecs
                                ?: adSelectorConfig.adapterLoadTimeoutSecs ?: 0
                        // Reload and refresh intervals fall back the same way but default to 1
                        // when both configs leave them null.
                        val bannerReloadIntervalSecs: Int = adAdapterConfig.bannerReloadIntervalSecs
                                ?: adSelectorConfig.bannerReloadIntervalSecs ?: 1
                        val bannerRefreshIntervalSecs: Int = adAdapterConfig.bannerRefreshIntervalSecs
                                ?: adSelectorConfig.bannerRefreshIntervalSecs ?: 1

                        // Each adapter gets its own new AdEventReporter, and the created instance
                        // is cast to BannerAdProviderProxy, so an instance of another type throws
                        // ClassCastException here.
                        adapter = ExternalBannerAdapter(
                                adAdapterConfig, enabled, adapterLoadTimeoutSecs, bannerReloadIntervalSecs,
                                bannerRefreshIntervalSecs, filters, appServices, taskExecutorService,
                                AdEventReporter(appServices), proxyPair.second as BannerAdProviderProxy,
                        )
                    }
                }

                AdTypes.INTERSTITIAL -> {
                    val proxyPair = createProxyFactory(AdTypes.INTERSTITIAL, adAdapterConfig)
                    if (proxyPair != null) {
                        val factory = proxyPair.first
                        val enabled: Boolean = factory.isEnabled
                        // Adapter config wins; otherwise the selector config value is used, with
                        // no further default unlike the banner branch.
                        val adapterLoadTimeoutSecs: Int = adAdapterConfig.adapterLoadTimeoutSecs
                                ?: adSelectorConfig.adapterLoadTimeoutSecs

                        adapter = ExternalInterstitialAdapter(
                                adAdapterConfig, enabled, adapterLoadTimeoutSecs, filters, appServices,
                                taskExecutorService,
                                AdEventReporter(appServices), proxyPair.second as FullpageAdProviderProxy,
                        )
                    }
                }

                AdTypes.REWARDED -> {
                    // rewarded interstitials are looked up among the external SDK factories by system name and SDK id
                    val proxyPair: Pair<AdFactory, AdInstance>? =
                    if (adAdapterConfig.acAdapterType != null && adAdapterConfig.acAdapterType == AdAdapterType.REWARDED_INTERSTITIAL) {
                        // find returns the first factory whose name equals the
                        // rewarded-interstitial system name and whose adUnitId equals sdkId, or
                        // null if none does.
                        val implementId = appServices.adProviderService.retrieveExternalSdkFactories(AdTypes.REWARDED).find {
                            it.name == AdAdapterType.REWARDED_INTERSTITIAL.systemName && it.adUnitId == adAdapterConfig.sdkId
                        }
                        implementId?.let {
                            val placement = adAdapterConfig.placement
                            val ext = adAdapterConfig.ext
                            // The instance is created from placement, ext and isIba, the same
                            // inputs createProxyFactory uses.
                            Pair(it, implementId.create(placement, ext, adAdapterConfig.isIba))
                        } ?: run {
                            // With no matching factory this block yields null, so no rewarded
                            // adapter is built.
                            LoggerProvider.getLogger()
                            Objects.toString(AdTypes.REWARDED)
                            null
                        }


                    } else {
                        createProxyFactory(AdTypes.REWARDED, adAdapterConfig)
                    }

                    if (proxyPair != null) {
                        val factory = proxyPair.first
                        val enabled: Boolean = factory.isEnabled
                        val adapterLoadTimeoutSecs: Int = adAdapterConfig.adapterLoadTimeoutSecs
                                ?: adSelectorConfig.adapterLoadTimeoutSecs

                        // Instances from both rewarded paths must be FullpageAdProviderProxy for
                        // this cast to succeed.
                        adapter = ExternalRewardedAdapter(
                                adAdapterConfig, enabled, adapterLoadTimeoutSecs, filters,
                                appServices, taskExecutorService, AdEventReporter(appServices),
                                proxyPair.second as FullpageAdProviderProxy,

                        )
                    }
                }

                AdTypes.NATIVE -> {
                    val proxyPair = createProxyFactory(AdTypes.NATIVE, adAdapterConfig)
                    if (proxyPair != null) {
                        // Native, MREC and splash adapters take provider id, SDK id, isIba and
                        // score as separate values rather than the whole config.
                        val adProviderId: String = adAdapterConfig.adProviderId
                        val sdkId: String = adAdapterConfig.sdkId
                        val isIba: Boolean = adAdapterConfig.isIba
                        val factory = proxyPair.first
                        val enabled: Boolean = factory.isEnabled
                        val adapterLoadTimeoutSecs: Int = adAdapterConfig.adapterLoadTimeoutSecs
                                ?: adSelectorConfig.adapterLoadTimeoutSecs
                        val score: Double = adAdapterConfig.score

                        adapter = ExternalNativeAdapter(
                                adProviderId, sdkId, isIba, enabled, adapterLoadTimeoutSecs, filters,
                                appServices, taskExecutorService, AdEventReporter(appServices),
                                proxyPair.second as NativeAdProviderProxy,
                                score
                        )
                    }
                }

                AdTypes.MREC -> {
                    val proxyPair: Pair<AdFactory, AdInstance>? = createProxyFactory(AdTypes.MREC, adAdapterConfig)
                    if (proxyPair != null) {
                        val adProviderId: String = adAdapterConfig.adProviderId
                        val sdkId: String = adAdapterConfig.sdkId
                        val isIba: Boolean = adAdapterConfig.isIba
                        val factory = proxyPair.first
                        val enabled: Boolean = factory.isEnabled
                        val adapterLoadTimeoutSecs: Int = adAdapterConfig.adapterLoadTimeoutSecs
                                ?: adSelectorConfig.adapterLoadTimeoutSecs
                        val score: Double = adAdapterConfig.score

                        adapter = ExternalMrecAdapter(
                                adProviderId, sdkId, isIba, enabled, adapterLoadTimeoutSecs, filters,
                                appServices, taskExecutorService, AdEventReporter(appServices),
                                proxyPair.second as MrecAdProviderProxy,
                                score
                        )
                    }
                }

                AdTypes.SPLASH -> {
                    val proxyPair: Pair<AdFactory, AdInstance>? = createProxyFactory(AdTypes.SPLASH, adAdapterConfig)
                    if (proxyPair != null) {
                        val adProviderId: String = adAdapterConfig.adProviderId
                        val sdkId: String = adAdapterConfig.sdkId
                        val isIba: Boolean = adAdapterConfig.isIba
                        val factory = proxyPair.first
                        val enabled: Boolean = factory.isEnabled
                        // Splash is the only type besides banner with a final timeout default, and
                        // it uses 1 where banner uses 0.
                        val adapterLoadTimeoutSecs: Int = adAdapterConfig.adapterLoadTimeoutSecs
                                ?: adSelectorConfig.adapterLoadTimeoutSecs ?: 1
                        val score: Double = adAdapterConfig.score

                        // SplashAdProviderProxy is an import alias of AdAdapter2, so the instance
                        // must implement AdAdapter2.
                        adapter = ExternalSplashAdapter(
                                adProviderId, sdkId, isIba, enabled, adapterLoadTimeoutSecs, filters,
                                appServices, taskExecutorService, AdEventReporter(appServices),
                                proxyPair.second as SplashAdProviderProxy, score
                        )
                    }
                }
                else -> {}
            }
            // Bid price comes from tailMediationAdjustmentFactor and floor price from
            // adjustmentFactor; both are set after construction, whatever the ad type.
            adapter?.let {
                it.setBidPrice(adAdapterConfig.tailMediationAdjustmentFactor)
                it.setFloorPrice(adAdapterConfig.adjustmentFactor)
            }
            adapter
        }

    /**
     * Looks up a factory by SDK id, ad type and configured factory implementation, then pairs it
     * with an instance created from placement, ext and isIba. Each call creates a new instance.
     * Returns null when the provider service finds no factory.
     */
    fun createProxyFactory(adType: AdTypes, adAdapterConfig: NavidAdConfig.AdAdapterConfig): Pair<AdFactory, AdInstance>? {
        val factory = appServices.adProviderService.findFactory(
            adAdapterConfig.sdkId, adType, adAdapterConfig.factoryImplementation
        )
        if (factory != null) {
            val placement = adAdapterConfig.placement
            val ext = adAdapterConfig.ext
            return Pair(factory, factory.create(placement, ext, adAdapterConfig.isIba))
        } else {
            // no factory registered for this ad type and SDK
            LoggerProvider.getLogger()
            Objects.toString(adType)
        }
        // Reached only from the not-found branch, since the found branch returns early.
        return null
    }

}
