/*
 * Runs one ad selection by passing a request through the mediation blocks in their list order and
 * reporting each step to analytics. Each loop pass builds a fresh AdConfig2 and checks the stop
 * conditions first. If they give no result yet, every block runs, and each one receives the last
 * successful block's result. The most valuable processor of that result is then processed, and the
 * stop conditions are checked again. Once there is a result, the code sends a MISS notification
 * with the RTB contexts from both storages, expires both storages for the owner's start time, and
 * returns the outcome type.
 */
package com.ixtenix.inventory.navidad.core.selection

import android.app.Activity
import ads.selection.BannerHeightTracker
import evvivan.AdUnitResult
import evvivan.AdUnitResultStorage
import app.ad.loader.AdConfig2
import app.ad.loader.OnceLoader
import app.ads2.AdFillResult
import app.ads2.AdInterruptedResult
import app.logging.LoggerProvider
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.adapters.rtb.RtbPayloadSource
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationReason
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.adapters.*
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterResults
import com.ixtenix.inventory.navidad.core.common.AdSelectorResults
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.events.types.NavidadAdEvent
import com.ixtenix.inventory.navidad.core.selection.blocks.MediationBlock
import com.ixtenix.inventory.navidad.core.selection.blocks.MediationBlockResult
import com.ixtenix.inventory.navidad.core.selection.blocks.MediationBlockState
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import kotlin.time.TimeSource

abstract class MediationSelector(val primaryStorage: AdUnitResultStorage?, var secondaryStorage: AdUnitResultStorage? = null, val notificationHandler: RtbNotificationHandler?, val blocks: List<MediationBlock>?, taskExecutorService: TaskExecutorService, timeout: Int) : BaseAdSelector(taskExecutorService, timeout) {

    /**
     * The pass counter for select: reset to 0 on entry, passed as the config's ttl, and
     * incremented after each pass that ends without a result.
     */
    var attempt = 0
    /**
     * The clearing value of the last block that reported SUCCESS during the current select, or
     * null if none did; it is sent with the MISS notification.
     */
    var winningPrice: Double? = null
    override val selectorInfo: AdSelectors get() = getSelector()

    /** The selector's kind; a block selector subclass may give its own. */
    open fun getSelector(): AdSelectors = AdSelectors.BLOCK_MEDIATION_MAX_PRICE_01

    @Throws(InterruptedException::class)
    override fun select(
        activity: Activity,
        adUnitConfig: NavidAdConfig.AdUnitConfig,
        navidAdAdapters: List<AdAdapter>,
        adFillResults: List<AdFillResult>,
        adSelectorProcessors: List<AdSelectorProcessor>?,
        adStorageController: AdUnitResultStorage,
        appServices: AppServices,
        owner: OnceLoader
    ): AdSelectorResults {
        this.sdkHandle = appServices
        // With no blocks, NO_ADAPTERS is reported and returned before any banner height update or
        // storage assignment happens.
        if (blocks.isNullOrEmpty()) {
            AdSelectorResults.NO_ADAPTERS.let {
                appServices.analyticsService.onEvent(NavidadAdEvent(owner.adUnits, systemName, owner.startTime, systemName, it.reason, selectorInfo))
                return it
            }
        }

        if (owner.adUnits.type == AdTypes.BANNER) {
            blocks?.forEach { block ->
                BannerHeightTracker.updateBannerHeight(activity, block.adapters)
            }
        }
        appServices.analyticsService.onEvent(NavidadAdEvent(owner.adUnits, selectorInfo.systemName, owner.startTime, systemName, selectorInfo))

        // A monotonic mark, so the duration reported at the end covers every pass and is not
        // affected by changes to the wall clock.
        val startTime = TimeSource.Monotonic.markNow()
        adStorage = adStorageController
        attempt = 0
        winningPrice = null
        // The only exit is the return below, so passes repeat until selectStopConditions gives a
        // non-null result.
        do {
            LoggerProvider.getLogger()

            val config = AdConfig2.Builder(adStorageController).apply {
                ttl = attempt
                this.owner = owner
                bidId = selectorInfo.systemName
                adType = owner.adUnits.type
            }.build()

            // When the stop conditions already give a result, the blocks are skipped for this
            // pass.
            var result = selectStopConditions(config, adFillResults)
            if (result == null) {

                // This is taken once, before the first block runs, so each timeTaken is
                // cumulative. For example, blocks that take 100 ms and then 50 ms report 100 and
                // 150.
                val startedAt = System.currentTimeMillis()
                // Result of the last successful block, handed on to the next block
                var previousResult = Triple<MediationBlockResult?, MediationBlockState?, AdConfig2>(null, MediationBlockState.NOT_STARTED, config)
                // previousResult is replaced only on SUCCESS. A FAILED block therefore leaves the
                // earlier success in place for the next block, and the initial config stays as the
                // third element if no block succeeds.
                for (navidMediationBlock in blocks.orEmpty()) {
                    sdkHandle?.analyticsService?.onEvent(NavidadAdEvent(owner.adUnits, owner.startTime, this.selectorInfo.systemName , navidMediationBlock.name, navidMediationBlock.priority.toLong(), selectorInfo, 13))

                    LoggerProvider.getLogger()
                    navidMediationBlock.info()

                    val blockResult = navidMediationBlock.select(activity, config, owner, previousResult.first)
                    val timeTaken = System.currentTimeMillis() - startedAt

                    // Any state other than SUCCESS or FAILED is reported as a block that could not
                    // start.
                    when (blockResult.second) {
                        MediationBlockState.SUCCESS -> {
                            // A later successful block overwrites this value, so the last success
                            // sets the price. The value is null when that block's result has no
                            // clearing value.
                            winningPrice = blockResult.first?.clearingValue
                            LoggerProvider.getLogger()
                            navidMediationBlock.info()
                            sdkHandle?.analyticsService?.onEvent(NavidadAdEvent(owner.adUnits, owner.startTime, navidMediationBlock.name, navidMediationBlock.priority.toLong(), AdAdapterResults.FINISHED_FILL, timeTaken, selectorInfo))
                            previousResult = blockResult
                        }
                        MediationBlockState.FAILED -> {
                            LoggerProvider.getLogger()
                            navidMediationBlock.info()
                            sdkHandle?.analyticsService?.onEvent(NavidadAdEvent(owner.adUnits, owner.startTime, navidMediationBlock.name, navidMediationBlock.priority.toLong(), AdAdapterResults.FINISHED_FAIL, timeTaken, selectorInfo))
                        }
                        else -> {
                            LoggerProvider.getLogger()
                            navidMediationBlock.info()
                            sdkHandle?.analyticsService?.onEvent(NavidadAdEvent(owner.adUnits, owner.startTime, this.selectorInfo.systemName, navidMediationBlock.name, navidMediationBlock.priority.toLong(), "Could not start block since the block had no adapters", selectorInfo))
                        }
                    }
                }
                val firstBidUuid = previousResult.first?.mostValuableProcessor
                if (firstBidUuid != null) {
                    // Only an hbRenderer processor sends a LOAD notification before it is
                    // processed. The notification carries its adapter's selection-request RTB
                    // contexts and its adapter name.
                    if (firstBidUuid.type == AdSelectorProcessor.Types.hbRenderer) {
                        notificationHandler?.sendNotificationWithPrice(RtbNotificationReason.LOAD,
                                firstBidUuid.adAdapter.selectionRequest?.rtbContexts,
                                systemName,
                                originDemandPartnerTag = firstBidUuid.adAdapter.adapterName
                        )
                    }
                    firstBidUuid.process()
                }
                // The stop conditions are checked again with the config returned by the last
                // successful block, or with this pass's config if none succeeded.
                result = selectStopConditions(previousResult.third, adFillResults)
            }

            if(result!=null) {
                // Only the first result decides the outcome: filled gives FINISHED_FILL,
                // AdInterruptedResult gives FINISHED_INTERRUPTED, and anything else gives
                // FINISHED_NO_FILL. An empty list also gives FINISHED_NO_FILL.
                val fillResult = result.firstOrNull()
                val type = if (fillResult != null) {
                    when {
                        fillResult.isFilled() -> AdSelectorResults.FINISHED_FILL
                        fillResult is AdInterruptedResult -> AdSelectorResults.FINISHED_INTERRUPTED
                        else -> AdSelectorResults.FINISHED_NO_FILL
                    }
                } else {
                    LoggerProvider.getLogger()
                    AdSelectorResults.FINISHED_NO_FILL
                }
                // MISS is sent for every outcome, including a fill. The contexts are gathered from
                // the secondary storage first and then the primary, and an empty list is sent as
                // null.
                notificationHandler?.sendNotificationWithPrice(RtbNotificationReason.MISS,
                        mutableListOf<RtbContext>().apply {
                            secondaryStorage?.findAll(null)?.let { collectRtbContexts(it, this) }
                            primaryStorage?.findAll(null)?.let { collectRtbContexts(it, this) }
                        }.ifEmpty { null },
                        systemName,
                        winningPrice,
                        null
                )

                // A start time of 0 means there is no owner selection to expire, so both storages
                // are left untouched.
                if (owner.startTime != 0L) {
                    primaryStorage?.expire(owner.startTime, null)
                    secondaryStorage?.expire(owner.startTime, null)
                }

                LoggerProvider.getLogger()

                val initialTimeMillis = startTime.elapsedNow()
                appServices.analyticsService.onEvent(NavidadAdEvent(owner.adUnits, owner.startTime, type.reason, systemName, initialTimeMillis.inWholeMilliseconds, selectorInfo, 17))
                appServices.analyticsService.onEvent(
                    NavidadAdEvent(
                        owner.adUnits,
                        owner.startTime,
                        systemName,
                        if (type == AdSelectorResults.FINISHED_FILL) {
                            // On a fill, the adapter name comes from the first stored result in
                            // the controller's storage; other outcomes report an empty name.
                            adStorageController.findFirst(null).adapter.adapterName
                        } else {
                            ""
                        },
                        type,
                        initialTimeMillis.inWholeMilliseconds,
                        selectorInfo
                    )
                )
                return type
            }
            attempt++
        } while (true)
    }

    /**
     * Appends to the caller's list in result order, taking only adapters that are RtbPayloadSource
     * with a non-null rtbContext; nothing is returned.
     */
    fun collectRtbContexts(results: List<AdUnitResult>, contexts: MutableList<RtbContext>) {
        // Add the result only if the configured RTB context is present, or skip it
        results.mapNotNull { result -> (result.adapter as? RtbPayloadSource)?.rtbContext }
            .forEach { rtbContext -> contexts.add(rtbContext) }
    }
}
