/*
 * Builds real-time-bidding banner, interstitial and rewarded adapters from header-bidding ad
 * configs. createAdapter takes the config's ext payload, builds filters and an impression tracker,
 * copies price and data-sharing values into the payload, then dispatches on ad type to a per-type
 * builder. Each builder gets an SDK factory from the app's ad provider service, creates an
 * instance from placement, ext and isIba, and wraps it in an Rtb adapter whose timeouts come from
 * the adapter config, then the selector config, then a fixed default. isMatchingFactory decides
 * which configs this factory claims.
 */
package com.ixtenix.inventory.navidad.adapters.bidding

import androidx.annotation.Keep
import app.ads.provider.AdFactory
import app.ads.provider.AdInstance
import app.ads.provider.AdTracker
import app.ads.provider.BannerAdProviderProxy
import app.ads.provider.FullpageAdProviderProxy
import app.ads.renderer.ImpressionTracker
import reporting.AdEventReporter
import app.ads.selection.AdAdapterContext
import app.ads.selection.AdapterFilterFactory
import app.ads.selection.BaseAdAdapterFactory
import app.filter.AdapterFilter
import app.logging.LoggerProvider
import ads.rtb.adapters.RtbBannerAdapter
import ads.rtb.adapters.RtbInterstitialAdapter
import ads.rtb.adapters.RtbRewardedAdapter
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbCommunicationChannel
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls
import com.ixtenix.inventory.navidad.o7.config.AdAdapterType
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig.AdAdapterConfig
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig.AdSelectorConfig
import java.util.Objects

@Keep
class ExternalBiddingAdAdapterFactory(private val appServices: AppServices,
                                      private val filterFactory: AdapterFilterFactory)
    : BaseAdAdapterFactory() {

    /**
     * Null here, so no single network id is bound to this factory.
     */
    override val adNetworkId: String? = null

    /**
     * Both createAdapter and isMatchingFactory test membership in this set, so only HB and
     * HB_RENDERER configs ever yield an adapter.
     */
    override val factoryImplementations: Set<AdAdapterFactoryImpls> = setOf(AdAdapterFactoryImpls.HB, AdAdapterFactoryImpls.HB_RENDERER)

    /**
     * Filled on the first isMatchingFactory call and reused for the life of this instance.
     */
    private val migratedSdks by lazy { provideDefaultMigratedSdks() }

    /**
     * Looks the SDK factory up by sdkId, ad type and implementation; returns null when none is
     * registered, which makes every builder return no adapter. The pair keeps the factory for its
     * isEnabled flag and the created instance for the proxy and tracker roles.
     */
    private fun createProxyFactory(adType: AdTypes,
                                   conf: AdAdapterConfig): Pair<AdFactory, AdInstance>? {
        val adProviderService = appServices.adProviderService
        val factory = adProviderService.getFactory(conf.sdkId, adType, conf.factoryImplementation)
        return if (factory != null) {
            val instance = factory.create(conf.placement, conf.ext, conf.isIba)
            Pair(factory, instance)
        } else {
            // no external factory registered for this ad type
            LoggerProvider.getLogger()
            Objects.toString(adType)
            null
        }
    }

    /**
     * Scans the factories registered for REWARDED and takes the first whose name is the
     * rewarded-interstitial system name and whose adUnitId equals the config's sdkId; no match
     * gives null.
     */
    private fun createRwInterstitialProxyFactory(conf: AdAdapterConfig): Pair<AdFactory, AdInstance>? {
        val factory = appServices.adProviderService.retrieveExternalSdkFactories(AdTypes.REWARDED)
                .find {
                    it.name == AdAdapterType.REWARDED_INTERSTITIAL.systemName &&
                            it.adUnitId == conf.sdkId
                }

        return if (factory != null) {
            val instance = factory.create(conf.placement, conf.ext, conf.isIba)
            Pair(factory, instance)
        } else {
            // no external rewarded interstitial factory registered for this SDK
            LoggerProvider.getLogger()
            Objects.toString(AdTypes.REWARDED)
            null
        }
    }

    /**
     * Only non-null config values are copied into extObject, so a null priceTarget or sharing flag
     * leaves the payload's existing value in place.
     */
    private fun updateExternalParameters(adAdapterConfig: AdAdapterConfig?) {
        adAdapterConfig?.priceTarget?.let { adAdapterConfig.extObject.priceTarget = it }
        adAdapterConfig?.isDataSharingAllowed
                ?.also { adAdapterConfig.extObject.isDataSharingAllowed = it }
    }

    override fun createAdapter(adType: AdTypes,
                               taskExecutorService: TaskExecutorService,
                               adAdapterConfig: AdAdapterConfig,
                               adSelectorConfig: AdSelectorConfig,
                               adAdapterContext: AdAdapterContext?): AdAdapter? {
        // A config without an ext payload produces no adapter.
        val rtbAdapterPayload = adAdapterConfig.extObject ?: return null
        val adapterFilters = filterFactory.buildAdapters(adAdapterConfig)

        // Filters, channel and tracker below are built before the implementation check, even when
        // it later rejects the config.
        val factoryImpl = AdAdapterFactoryImpls.convertFromBeToType(adAdapterConfig.factoryImplementation)
        // A new channel, with both arguments null, is made per adapter, and the impression tracker
        // is bound to it.
        val rtbCommunicationChannel = RtbCommunicationChannel(null, null)
        val impTracker = ImpressionTracker(rtbCommunicationChannel, taskExecutorService)
        // Runs before dispatch so the payload handed to the builders already carries these values.
        updateExternalParameters(adAdapterConfig)

        return if (factoryImplementations.contains(factoryImpl)) {
            // Any ad type other than banner, interstitial or rewarded gives null.
            val adapter = when (adType) {
                AdTypes.BANNER -> createBannerAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, adapterFilters, rtbAdapterPayload, impTracker)
                AdTypes.INTERSTITIAL -> createInterstitialAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, adapterFilters, rtbAdapterPayload, impTracker)
                AdTypes.REWARDED -> createRewardedAdapter(taskExecutorService, adAdapterConfig, adSelectorConfig, adapterFilters, rtbAdapterPayload, impTracker)
                else -> null
            }
            // Bid price takes tailMediationAdjustmentFactor and floor price takes
            // adjustmentFactor; both are set only when an adapter was built.
            adapter?.also {
                it.setBidPrice(adAdapterConfig.tailMediationAdjustmentFactor)
                it.setFloorPrice(adAdapterConfig.adjustmentFactor)
            }
        } else {
            null
        }
    }

    /**
     * Load timeout falls back to 0 while reload and refresh intervals fall back to 1; e.g. refresh
     * null in the adapter config and 30 in the selector gives 30, both null gives 1. The instance
     * is cast to both BannerAdProviderProxy and AdTracker, so an instance lacking either type
     * throws ClassCastException.
     */
    fun createBannerAdapter(taskExecutorService: TaskExecutorService, adAdapterConfig: AdAdapterConfig, adSelectorConfig: AdSelectorConfig?, adapterFilters: List<AdapterFilter>, adapterPayload: RtbAdapterPayload, impTracker: ImpressionTracker): AdAdapter? {
        val proxyFactory = createProxyFactory(AdTypes.BANNER, adAdapterConfig)
        return proxyFactory?.let {
            RtbBannerAdapter(adAdapterConfig, it.first.isEnabled, adAdapterConfig.adapterLoadTimeoutSecs
                    ?: adSelectorConfig?.adapterLoadTimeoutSecs ?: 0,
                    adAdapterConfig.bannerReloadIntervalSecs
                            ?: adSelectorConfig?.bannerReloadIntervalSecs ?: 1,
                    adAdapterConfig.bannerRefreshIntervalSecs
                            ?: adSelectorConfig?.bannerRefreshIntervalSecs ?: 1,
                    adapterFilters, appServices, taskExecutorService,
                    AdEventReporter(appServices),
                    it.second as BannerAdProviderProxy, it.second as AdTracker, adapterPayload, impTracker)
        }
    }

    /**
     * Unlike banner, the load timeout here defaults to 1 when neither config sets it; the instance
     * must be both a FullpageAdProviderProxy and an AdTracker.
     */
    fun createInterstitialAdapter(taskExecutorService: TaskExecutorService, adAdapterConfig: AdAdapterConfig, adSelectorConfig: AdSelectorConfig?, adapterFilters: List<AdapterFilter>, adapterPayload: RtbAdapterPayload, impTracker: ImpressionTracker): AdAdapter? {
        val proxyFactory = createProxyFactory(AdTypes.INTERSTITIAL, adAdapterConfig)

        return proxyFactory?.let {
            RtbInterstitialAdapter(adAdapterConfig, it.first.isEnabled, adAdapterConfig.adapterLoadTimeoutSecs
                    ?: adSelectorConfig?.adapterLoadTimeoutSecs ?: 1,
                    adapterFilters, appServices, taskExecutorService,
                    AdEventReporter(appServices),
                    it.second as FullpageAdProviderProxy, it.second as AdTracker, adapterPayload, impTracker)
        }
    }

    fun createRewardedAdapter(taskExecutorService: TaskExecutorService, adAdapterConfig: AdAdapterConfig, adSelectorConfig: AdSelectorConfig?, adapterFilters: List<AdapterFilter>?, adapterPayload: RtbAdapterPayload, impTracker: ImpressionTracker): AdAdapter? {
        // Rewarded-interstitial configs use the name-and-adUnitId scan; every other rewarded
        // config uses the plain type lookup.
        val proxyFactory = when (adAdapterConfig.acAdapterType) {
            AdAdapterType.REWARDED_INTERSTITIAL -> {
                createRwInterstitialProxyFactory(adAdapterConfig)
            }
            else -> {
                createProxyFactory(AdTypes.REWARDED, adAdapterConfig)
            }
        }

        // Same timeout chain and casts as interstitial, but adapterFilters may be null here.
        return proxyFactory?.let {
            RtbRewardedAdapter(adAdapterConfig, it.first.isEnabled, adAdapterConfig.adapterLoadTimeoutSecs
                    ?: adSelectorConfig?.adapterLoadTimeoutSecs ?: 1,
                    adapterFilters, appServices, taskExecutorService,
                    AdEventReporter(appServices),
                    it.second as FullpageAdProviderProxy, it.second as AdTracker, adapterPayload, impTracker)
        }
    }

    /**
     * Both tests must pass: a migrated SDK name with a non-bidding implementation gives false, as
     * does a bidding implementation for an SDK not in the migrated set.
     */
    override fun isMatchingFactory(adSystemName: String, cace: AdAdapterFactoryImpls): Boolean {
        return factoryImplementations.contains(cace) && migratedSdks.contains(adSystemName)
    }

    companion object {
        /**
         * The SDKs whose header-bidding configs this factory takes over from their own adapter
         * factories. Built anew on each call; the instance's lazy set keeps the first result.
         */
        @JvmStatic
        fun provideDefaultMigratedSdks(): Set<String> = setOf("Vungle", "SupersonicAds")
    }
}
