/*
 * Implements SelectorsProvider with three injected collaborators: the storage registry supplies
 * each unit's RTB storages and the notification handler, the stop policy factory turns stop
 * conditions into AdFillResult policies, and the processor factory builds processors. Nothing is
 * cached, so every call builds new selectors, policies and processors, and the TaskExecutorService
 * passed to a call goes to everything it builds.
 */
package com.ixtenix.inventory.navidad.core.selection

import app.ads.selection.AdSelectorFactory
import app.ads.selection.AdSelectorProcessorFactory
import app.ads.selection.BlockMediationMaxPriceAdSelector
import app.ads.selection.DynamicMediationAdSelector
import app.ads.selection.HybridMediationAdSelector
import app.ads.selection.OptimizedHybridMediationAdSelector
import app.ads.selection.RtbStorageRegistry
import app.ads2.AdFillResult
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.StopConditions
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import evvivan.AdUnitResultStorage
import java.util.concurrent.TimeUnit

/**
 * The selection service every ad unit's selector controller shares (the component builds one):
 * it builds the selectors an ad unit's config names over the unit's RTB storages, the stop
 * policies of a selector's config and the split processors for the adapters a selector got.
 */
class AdSelectionServiceImpl(
    private val rtbStorageRegistry: RtbStorageRegistry,
    private val stopPolicyFactory: AdSelectorFactory,
    private val processorFactory: AdSelectorProcessorFactory,
) : SelectorsProvider {

    /**
     * One selector for each selector config of the unit that names a known selector, in the
     * config's order; unknown system names are skipped.
     */
    override fun getSelectors(
        config: NavidAdConfig.AdUnitConfig,
        adUnit: AdUnits,
        taskExecutorService: TaskExecutorService,
    ): List<AdSelector> {
        val storage = rtbStorageFor(adUnit)
        // One handler serves all selector kinds. For the seconds below, toSeconds truncates: 2500
        // ms gives 2, while 900 ms or a null timeout gives 0.
        val handler = rtbStorageRegistry.rtbNotificationHandler
        // The unit's timeout is in milliseconds; the selectors take whole seconds.
        val timeoutSeconds = TimeUnit.MILLISECONDS.toSeconds(config.timeout ?: 0L).toInt()
        val selectors = ArrayList<AdSelector>()
        // Only the map's keys are read, not the configs behind them; keys match systemName with
        // ==, so case counts, and a null map gives an empty list.
        config.adSelectorConfigs?.keys?.forEach { systemName ->
            when (AdSelectors.entries.firstOrNull { it.systemName == systemName }) {
                // Hybrid also gets the pre-RTB storage, null except for the default banner,
                // interstitial and rewarded units, and a new RtbSelectorUtil each time.
                AdSelectors.HYBRID_MEDIATION_01 -> selectors.add(
                    HybridMediationAdSelector(
                        storage, taskExecutorService, preRtbStorageFor(adUnit), timeoutSeconds,
                        RtbSelectorUtil(), handler
                    )
                )
                AdSelectors.DYNAMIC_MEDIATION_01 -> selectors.add(
                    DynamicMediationAdSelector(storage, taskExecutorService, timeoutSeconds, handler)
                )
                AdSelectors.OPTIMIZED_HYBRID_MEDIATION_01 -> selectors.add(
                    OptimizedHybridMediationAdSelector(storage, taskExecutorService, timeoutSeconds, handler)
                )
                // A selector config carries no block items, so the block selector gets none and
                // ends without fill.
                AdSelectors.BLOCK_MEDIATION_MAX_PRICE_01 -> selectors.add(
                    BlockMediationMaxPriceAdSelector(
                        storage, emptyList(), taskExecutorService, preRtbStorageFor(adUnit),
                        handler, timeoutSeconds
                    )
                )
                // A name with no matching AdSelectors constant adds nothing, so a unit whose names
                // are all unknown gets an empty list.
                null -> Unit
            }
        }
        return selectors
    }

    /**
     * Without a selector config only the no-config policy applies; otherwise one policy for each
     * stop condition the config names. Conditions the SDK doesn't know (read as UNKNOWN) are
     * skipped, as the policy factory has none for them.
     */
    override fun getStopConditions(selectorConfig: NavidAdConfig.AdSelectorConfig?): List<AdFillResult>? {
        // Both paths return a list, so the nullable return type never yields null here; the
        // factory receives a null config for NO_CONFIG.
        if (selectorConfig == null) {
            return listOf(stopPolicyFactory.select(StopConditions.NO_CONFIG, null))
        }
        // A null condition list gives an empty list, so a config without stop conditions gets no
        // policy at all, unlike a missing config. Example: FORCE, UNKNOWN, STORAGE_FULL yields two
        // policies, FORCE then STORAGE_FULL.
        return selectorConfig.stopConditions.orEmpty()
            .filter { it != StopConditions.UNKNOWN }
            .map { stopPolicyFactory.select(it, selectorConfig) }
    }

    /**
     * One processor per adapter, its type read from the adapter's config (matched by provider id);
     * an adapter without a config runs as a common one. Types the unit has no processor for are
     * left out.
     */
    override fun getSplitProcessors(
        selectorConfig: NavidAdConfig.AdSelectorConfig?,
        adUnit: AdUnits,
        adapters: List<AdAdapter>?,
        taskExecutorService: TaskExecutorService,
    ): List<AdSelectorProcessor>? {
        // Null adapters give null while an empty list gives an empty list, so callers see the two
        // differently.
        if (adapters == null) return null
        // Since mapNotNull drops null processors, the result can be shorter than adapters, so
        // position i need not hold adapter i's processor.
        return adapters.mapNotNull { adapter ->
            val adapterConfig = selectorConfig?.adAdapterConfigs
                ?.firstOrNull { it.adProviderId == adapter.getAdapterName() }
            // The config is found by comparing adProviderId with getAdapterName(), first match
            // winning; common is used when none matches or when resolveProcessorType gives null.
            val type = adapterConfig?.let { processorFactory.resolveProcessorType(it) }
                ?: AdSelectorProcessor.Types.common
            processorFactory.createProcessor(type, adUnit, adapter, taskExecutorService)
        }
    }

    /**
     * With no else branch this when must name every AdUnits value, so a new unit needs its storage
     * added here before the code compiles.
     */
    private fun rtbStorageFor(adUnit: AdUnits): AdUnitResultStorage = with(rtbStorageRegistry) {
        when (adUnit) {
            AdUnits.DEFAULT_BANNER -> defaultBannerRtbAdStorageController
            AdUnits.TTFTV_BANNER -> ttftvBannerRtbAdStorageController
            AdUnits.ADJUSTABLE_BANNER -> adjustableBannerRtbAdStorageController
            AdUnits.TTFTV_INLINE_BANNER -> ttftvInlineBannerRtbAdStorageController
            AdUnits.DEFAULT_INTERSTITIAL -> defaultInterstitialRtbAdStorageController
            AdUnits.TTFTV_INTERSTITIAL -> ttftvInterstitialRtbAdStorageController
            AdUnits.DEFAULT_REWARDED -> defaultRewardedRtbAdStorageController
            AdUnits.DEFAULT_NATIVE -> defaultNativeRtbAdStorageController
            AdUnits.TTFTV_MREC -> ttftvMrecRtbAdStorageController
            AdUnits.DEFAULT_SPLASH -> defaultSplashRtbAdStorageController
            AdUnits.HOT_SPLASH -> hotSplashRtbAdStorageController
            AdUnits.DEFAULT_AUTO_NEWS -> defaultAutoNewsRtbAdStorageController
            AdUnits.DEFAULT_MANUAL_NEWS -> defaultTalbeVioRtbAdStorageController
            AdUnits.DEFAULT_GAME_WALL_GRID -> defaultGameWallGridRtbAdStorageController
            AdUnits.DEFAULT_DREAM_BUBBLE -> defaultDreamBubbleRtbAdStorageController
        }
    }

    /** Only banner, interstitial and rewarded keep bids loaded ahead of the selection. */
    private fun preRtbStorageFor(adUnit: AdUnits): AdUnitResultStorage? = with(rtbStorageRegistry) {
        // Example: DEFAULT_BANNER gets its pre-RTB storage, but TTFTV_BANNER or ADJUSTABLE_BANNER
        // get null, so their hybrid and block selectors run without one.
        when (adUnit) {
            AdUnits.DEFAULT_BANNER -> defaultBannerPreRtbAdStorageController
            AdUnits.DEFAULT_INTERSTITIAL -> defaultInterstitialPreRtbAdStorageController
            AdUnits.DEFAULT_REWARDED -> defaultRewardedPreRtbAdStorageController
            else -> null
        }
    }
}
