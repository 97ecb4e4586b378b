/*
 * isMatchingFactory accepts the OFFLINE implementation whatever the network id, and createAdapter
 * builds an OfflineBannerAdapter for banner requests, with timings merged from the adapter and
 * selector configs. Each call builds fresh filters and a fresh event reporter, so its adapters
 * share only the app services, the filter factory and the given executor.
 */
package com.ixtenix.inventory.navidad.adapters.offline

import app.ads.selection.AdAdapterContext
import app.ads.selection.AdapterFilterFactory
import app.ads.selection.BaseAdAdapterFactory
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import reporting.AdEventReporter

/**
 * Builds the offline banner adapter, which shows the app's own drawables
 * (AdsSettings.offlineBannerResources) when no network fills. It serves the OFFLINE implementation
 * for any network, and banners only; other ad types get no adapter.
 */
class OfflineAdAdapterFactory(
    private val appServices: AppServices,
    private val filterFactory: AdapterFilterFactory,
) : BaseAdAdapterFactory() {

    /**
     * Null because the factory is not tied to one network; matching goes by implementation alone.
     */
    override val adNetworkId: String? = null

    override val factoryImplementations: Set<AdAdapterFactoryImpls> = setOf(AdAdapterFactoryImpls.OFFLINE)

    override fun isMatchingFactory(networkId: String, factoryImpls: AdAdapterFactoryImpls): Boolean =
        factoryImplementations.contains(factoryImpls)

    override fun createAdapter(
        adType: AdTypes,
        executorService: TaskExecutorService,
        adapterConfig: NavidAdConfig.AdAdapterConfig,
        selectorConfig: NavidAdConfig.AdSelectorConfig,
        adAdapterContext: AdAdapterContext?,
    ): AdAdapter? {
        // Interstitial, rewarded and every other non-banner type get null.
        if (adType != AdTypes.BANNER) return null
        // Values come from the adapter config, then the selector config, then the banner defaults
        // the external banners use (no load timeout, 1 s reload and refresh intervals).
        val loadTimeoutSecs = adapterConfig.adapterLoadTimeoutSecs ?: selectorConfig.adapterLoadTimeoutSecs ?: 0
        val reloadIntervalSecs = adapterConfig.bannerReloadIntervalSecs ?: selectorConfig.bannerReloadIntervalSecs ?: 1
        val refreshIntervalSecs = adapterConfig.bannerRefreshIntervalSecs ?: selectorConfig.bannerRefreshIntervalSecs ?: 1
        return OfflineBannerAdapter(
            adapterConfig.adProviderId,
            adapterConfig.sdkId,
            adapterConfig.isIba,
            loadTimeoutSecs,
            reloadIntervalSecs,
            refreshIntervalSecs,
            filterFactory.buildAdapters(adapterConfig),
            appServices,
            executorService,
            AdEventReporter(appServices),
            adapterConfig.score,
        )
    }
}
