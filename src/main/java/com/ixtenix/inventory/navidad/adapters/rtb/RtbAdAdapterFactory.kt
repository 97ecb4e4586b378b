/*
 * Turns an adapter config that carries an RTB payload into a banner, interstitial or rewarded
 * adapter. createAdapter first rejects configs without a payload or with an implementation other
 * than S2S or HB_RENDERER. It then copies the price target and data sharing into the payload,
 * builds a fresh channel and renderer, picks the adapter by ad type with merged timings, and sets
 * its bid and floor prices. All adapters from one factory share the lazily built
 * responseProcessor.
 */
package com.ixtenix.inventory.navidad.adapters.rtb

import app.ads.renderer.ImpressionTracker
import app.ads.renderer.RtbRendererAdapter
import app.ads.selection.AdAdapterContext
import app.ads.selection.AdapterFilterFactory
import app.ads.selection.BaseAdAdapterFactory
import app.json.ObjectAdapterFactory
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbCommunicationChannel
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbCommunicator
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.BidTypeAdapter
import com.ixtenix.inventory.navidad.adapters.s2s.RtbAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import com.ixtenix.inventory.networking.client
import com.squareup.moshi.Moshi
import reporting.AdEventReporter

/**
 * Builds the RTB renderer adapters (RtbBannerAdapter, RtbInterstitialAdapter, RtbRewardedAdapter)
 * for server-to-server and header-bidding renderer configs of any network: each renders the winning
 * bid of the selection's RTB contexts, or asks the payload's RTB server for one (through the s2s
 * [RtbAdapter]), and shows it through its own [RtbRendererAdapter]. Configs without an RTB payload,
 * and other ad types, get no adapter.
 */
class RtbAdAdapterFactory(
    private val appServices: AppServices,
    private val filterFactory: AdapterFilterFactory,
) : BaseAdAdapterFactory() {

    /**
     * Null since the factory serves every network; isMatchingFactory ignores the network id and
     * checks the implementation only.
     */
    override val adNetworkId: String? = null

    /**
     * Both implementations come from this one factory; createAdapter passes the chosen one on to
     * the adapter.
     */
    override val factoryImplementations: Set<AdAdapterFactoryImpls> =
        setOf(AdAdapterFactoryImpls.S2S, AdAdapterFactoryImpls.HB_RENDERER)

    override fun isMatchingFactory(networkId: String, factoryImpls: AdAdapterFactoryImpls): Boolean =
        factoryImplementations.contains(factoryImpls)

    /** The bid requests of all the factory's adapters go through one s2s adapter over the shared HTTP client. */
    private val responseProcessor: RtbResponseProcessor by lazy {
        // Moshi tries added adapters and factories in the order given, before its built-in ones,
        // so these two take precedence for the types they handle.
        val moshi = Moshi.Builder()
            .add(ObjectAdapterFactory())
            .add(BidTypeAdapter())
            .build()
        // Built on the first banner, interstitial or rewarded adapter, since only those branches
        // read responseProcessor; lazy's default locking means concurrent first reads still build
        // one.
        RtbAdapter(RtbCommunicator(client, moshi), appServices)
    }

    override fun createAdapter(
        adType: AdTypes,
        executorService: TaskExecutorService,
        adapterConfig: NavidAdConfig.AdAdapterConfig,
        selectorConfig: NavidAdConfig.AdSelectorConfig,
        adAdapterContext: AdAdapterContext?,
    ): AdAdapter? {
        // A config without extObject gives null before anything is built.
        val payload = adapterConfig.extObject ?: return null
        val factoryImpl = AdAdapterFactoryImpls.convertFromBeToType(adapterConfig.factoryImplementation)
        // The config's own implementation decides: an S2S config gives S2S, while an
        // implementation that converts to null, or to anything outside the set, is rejected.
        if (factoryImpl == null || !factoryImplementations.contains(factoryImpl)) return null

        // As the other adapter factories do: the config's price target and data sharing go into
        // the payload the adapter gets.
        adapterConfig.priceTarget?.let { payload.priceTarget = it }
        // A null price target or data-sharing flag leaves the payload's value as it was.
        adapterConfig.isDataSharingAllowed?.also { payload.isDataSharingAllowed = it }

        val filters = filterFactory.buildAdapters(adapterConfig)
        // A new channel and renderer for each call, so each adapter gets its own; the impression
        // tracker uses the same channel as the renderer.
        val channel = RtbCommunicationChannel(null, null)
        val renderer = RtbRendererAdapter(adType, channel, executorService, ImpressionTracker(channel, executorService))

        // Timings fall back from the adapter config to the selector config to the defaults the
        // header-bidding adapters use (load timeout 0 for banners, 1 otherwise; 1 s reload and
        // refresh intervals).
        val adapter = when (adType) {
            // Adapter load timeout null and selector 4 gives 4; both null gives 0 here but 1 for
            // interstitial and rewarded.
            AdTypes.BANNER -> RtbBannerAdapter(
                adapterConfig.adProviderId, adapterConfig.sdkId, adapterConfig.isIba,
                adapterConfig.adapterLoadTimeoutSecs ?: selectorConfig.adapterLoadTimeoutSecs ?: 0,
                adapterConfig.bannerReloadIntervalSecs ?: selectorConfig.bannerReloadIntervalSecs ?: 1,
                adapterConfig.bannerRefreshIntervalSecs ?: selectorConfig.bannerRefreshIntervalSecs ?: 1,
                payload, filters, appServices, executorService, AdEventReporter(appServices),
                renderer, responseProcessor, factoryImpl, adapterConfig.score,
            )
            AdTypes.INTERSTITIAL -> RtbInterstitialAdapter(
                adapterConfig.adProviderId, adapterConfig.sdkId, adapterConfig.isIba,
                adapterConfig.adapterLoadTimeoutSecs ?: selectorConfig.adapterLoadTimeoutSecs ?: 1,
                payload, filters, appServices, executorService, AdEventReporter(appServices),
                renderer, responseProcessor, factoryImpl, adapterConfig.score,
            )
            AdTypes.REWARDED -> RtbRewardedAdapter(
                adapterConfig.adProviderId, adapterConfig.sdkId, adapterConfig.isIba,
                adapterConfig.adapterLoadTimeoutSecs ?: selectorConfig.adapterLoadTimeoutSecs ?: 1,
                payload, filters, appServices, executorService, AdEventReporter(appServices),
                renderer, responseProcessor, factoryImpl, adapterConfig.score,
            )
            else -> null
        }
        // Prices are set on a built adapter only, as the other factories do.
        adapter?.also {
            // The bid price takes the config's tailMediationAdjustmentFactor, the floor its
            // adjustmentFactor.
            it.setBidPrice(adapterConfig.tailMediationAdjustmentFactor)
            it.setFloorPrice(adapterConfig.adjustmentFactor)
        }
        // Null for any ad type but banner, interstitial and rewarded.
        return adapter
    }
}
