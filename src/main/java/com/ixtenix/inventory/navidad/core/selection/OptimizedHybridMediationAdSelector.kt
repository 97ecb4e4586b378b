package com.ixtenix.inventory.navidad.core.selection

import android.app.Activity
import evvivan.AdUnitResultStorage
import app.ad.loader.AdConfig2
import app.ad.loader.OnceLoader
import app.ads2.AdFillResult
import app.logging.LoggerProvider
import com.ixtenix.inventory.navidad.adapters.rtb.RtbPayloadSource
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationReason
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.adapters.*
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor.States
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates
import com.ixtenix.inventory.navidad.logging.LogMarkers

/**
 * Keeps one best processor, the first loaded non-Adx renderer, until it is released. A later
 * common or Adx renderer processor runs only if its price beats the best one.
 */
abstract class BaseOptimizedHybridMediationAdSelector(
    hbLoaderAdStorage: AdUnitResultStorage,
    commonConfig: TaskExecutorService,
    timeoutSeconds: Int,
    private val notificationHandler3: RtbNotificationHandler?
) : BaseHybridMediation01AdSelector(
    hbLoaderAdStorage,
    commonConfig,
    timeoutSeconds,
    RtbSelectorUtil(),
    notificationHandler3
) {
    private var bestProcessor: AdSelectorProcessor? = null
    private var loadCount = 0

    val selectorType = AdSelectors.OPTIMIZED_HYBRID_MEDIATION_01

    override fun selectProcessors(
        processors: List<AdSelectorProcessor>,
        adapters: List<AdAdapter>,
        activity: Activity,
        selectionContext: AdConfig2,
        loader: OnceLoader,
        stopConditions: List<AdFillResult>
    ): List<AdFillResult>? {
        // Reset per selection so price and load count do not carry over from the previous one.
        lastEcpm = 0.0
        loadCount = 0

        val stopConditionResult = super.selectProcessors(
            processors,
            adapters,
            activity,
            selectionContext,
            loader,
            stopConditions
        )

        // Notify when no stop condition was met or a best processor is still pending.
        if ((stopConditionResult.isNullOrEmpty() || bestProcessor != null)) {
            // Only notify when no ad unit result is ready.
            if (adStorage?.countByState(AdUnitResultStates.READY) == 0) {
                sendLoadNotification()
            }
        }

        // Cleared here too, so a best processor that was never released does not carry over.
        bestProcessor = null

        return stopConditionResult
    }

    override fun runProcessor(
        processor: AdSelectorProcessor,
        adapters: List<AdAdapter>,
        selectionContext: AdConfig2,
        loader: OnceLoader,
        activity: Activity,
        lastProcessor: AdSelectorProcessor?
    ) {
        // processor is common or (bidding and is adx) so processor can loose
        if (processor.type == AdSelectorProcessor.Types.common ||
            processor.type == AdSelectorProcessor.Types.hbRenderer && processor.adAdapter.adapterId == "Adx"
        ) {
            // Get current best processor
            val currentBest = bestProcessor
            val bestAdapter = currentBest?.adAdapter
            if (bestAdapter != null) {
                // Price is maxPrice times bidPrice, with null maxPrice as 0 and null bidPrice as
                // 1. For example, 2.0 and 1.5 give 3.0, and 2.0 with no bidPrice gives 2.0.
                val bestProcessorPrice = bestAdapter.run {
                    (maxPrice ?: 0.0).toDouble() * (bidPrice ?: 1.0).toDouble()
                }

                val newProcessorPrice = processor.adAdapter.run {
                    (maxPrice ?: 0.0).toDouble() * (bidPrice ?: 1.0).toDouble()
                }

                LoggerProvider.getLogger()
                    .debug(
                        LogMarkers.RTB_AD_SELECTION,
                        "Price comparing ${bestProcessor?.adUnits?.type?.name}-${bestAdapter.adapterName}:" +
                                " ${bestAdapter.maxPrice} * ${bestAdapter.bidPrice}" +
                                " and ${processor.adAdapter.adapterName}:" +
                                " ${processor.adAdapter.maxPrice} * ${processor.adAdapter.bidPrice}" +
                                " Best price holds: ${bestProcessorPrice >= newProcessorPrice}"
                    )

                // If the current best is at least as valuable, notify and skip this processor.
                if (bestProcessorPrice >= newProcessorPrice) {
                    // The notification releases and clears bestProcessor. A skipped processor
                    // leaves lastEcpm and loadCount unchanged.
                    sendLoadNotification()
                    return
                }
            }
        }

        // if it is RTB loader preload bidding tokens first
        if (processor.type == AdSelectorProcessor.Types.hbLoader && processor.adAdapter is RtbPayloadSource) {
            preloadHbTokens(activity, processor, adapters)
        } else {
            lastEcpm = processor.adAdapter.maxPrice
        }

        // No pending processor is passed here. The attempt number is loadCount.
        val newState = processor.process(
            selectionContext, loader, activity, loadCount, collectHbTokens(loader, processor), null, null, null
        )

        onProcessorStateChanged(processor, newState, lastProcessor)
    }

    override fun onProcessorStateChanged(
        p: AdSelectorProcessor,
        states: States,
        processor: AdSelectorProcessor?
    ) {
        // A stopped state does not count as a load.
        if (states != States.stopped) ++loadCount

        if (states == States.loaded) {
            when (p.type) {
                // If Adx RtbRenderer won simply finish actions
                AdSelectorProcessor.Types.hbRenderer -> {
                    // Adx renderers are released and never become the best processor.
                    if (p.adAdapter.adapterId == "Adx") {
                        p.release()
                    } else {
                        // Only the first loaded non-Adx renderer is kept. Later ones never replace
                        // it, whatever their price.
                        if (bestProcessor == null) { // set renderer as best processor
                            LoggerProvider.getLogger().debug(
                                LogMarkers.RTB_AD_SELECTION,
                                "Setting transient best processor to: ${p.adUnits?.type?.name ?: ""} - ${p.adAdapter.adapterName}"
                            )

                            bestProcessor = p
                        }
                    }
                }
                AdSelectorProcessor.Types.common -> { // release common processors right away
                    p.release()
                }
                else -> {}
            }
        }
    }

    /**
     * Releases the best processor, then notifies with its contexts and adapter name, both null if
     * there is none, and clears it.
     */
    fun sendLoadNotification() {
        LoggerProvider.getLogger().debug(
            LogMarkers.RTB_AD_SELECTION,
            "Sending load notification for: ${bestProcessor?.adUnits?.type?.name ?: ""} - ${bestProcessor?.adAdapter?.adapterName}"
        )

        bestProcessor?.release()

        notificationHandler3?.sendNotificationWithPrice(
            RtbNotificationReason.LOAD,
            bestProcessor?.adAdapter?.listener?.rtbContexts,
            systemName,
            originDemandPartnerTag = bestProcessor?.adAdapter?.adapterName
        )
        bestProcessor = null
    }
}
