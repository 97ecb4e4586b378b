/*
 * Drives ad selection through the hybrid mediation base class while tracking at most one pending
 * processor, currentProcessor, whose load still has to be reported to the RTB notification
 * handler. runProcessor either preloads bidding tokens or records the adapter price. It then runs
 * the processor unless one is already pending, with tail mediation always allowed, and passes the
 * returned state to onProcessorStateChanged. That method raises lastEcpm on loads, counts
 * attempts, and sets or clears currentProcessor. sendLoadNotification releases the pending
 * processor and reports its contexts and adapter name, and selectProcessors sends a final
 * notification and resets the pending slot.
 */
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
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor.Types
import com.ixtenix.inventory.navidad.logging.LogMarkers

abstract class BaseDynamicMediationAdSelector(
    hbLoaderAdStorage: AdUnitResultStorage,
    commonConfig: TaskExecutorService,
    timeoutSeconds: Int,
    private val notificationHandler2: RtbNotificationHandler?
) : BaseHybridMediation01AdSelector(
    hbLoaderAdStorage,
    null,
    commonConfig,
    timeoutSeconds,
    RtbSelectorUtil(),
    notificationHandler2
) {
    /**
     * A loaded common or hbRenderer processor whose adapter was not ready, kept until its load is
     * notified; null when nothing is pending.
     */
    private var currentProcessor: AdSelectorProcessor? = null
    /**
     * Counts every state except stopped and is passed to each process call; it is not reset in
     * this class.
     */
    private var attemptCount = 0

    private val selectorType = AdSelectors.DYNAMIC_MEDIATION_01

    override fun selectProcessors(
        processors: List<AdSelectorProcessor>,
        adapters: List<AdAdapter>,
        activity: Activity,
        selectionContext: AdConfig2,
        loader: OnceLoader,
        stopConditions: List<AdFillResult>
    ): List<AdFillResult>? {

        // The base class performs the selection pass; this override only adds the final
        // notification and the reset.
        val stopConditionResult = super.selectProcessors(
            processors,
            adapters,
            activity,
            selectionContext,
            loader,
            stopConditions
        )

        // Notify when no stop condition was met or a processor is still pending.
        if ((stopConditionResult.isNullOrEmpty() || currentProcessor != null)) {
            // With no pending processor this still notifies, with null contexts and a null origin
            // tag.
            sendLoadNotification()
        }

        // Cleared so that a pending processor does not carry over into the next selection.
        currentProcessor = null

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
        // Token-loading processors preload tokens and leave lastEcpm alone. Every other processor
        // sets lastEcpm to its adapter's maxPrice, which may be null.
        if (processor.type == AdSelectorProcessor.Types.hbLoader && processor.adAdapter is RtbPayloadSource) {
            preloadHbTokens(activity, processor, adapters)
        } else {
            lastEcpm = processor.adAdapter.maxPrice
        }

        // Once a processor is pending, only tail mediation still runs.
        if (currentProcessor == null || processor.type == AdSelectorProcessor.Types.tailMediation) {
            // Skipped when a processor is already pending, unless this one is tail mediation.
            val newState = processor.process(
                selectionContext,
                loader,
                activity,
                attemptCount,
                collectHbTokens(loader, processor),
                currentProcessor,
                null,
                null
            )

            // lastProcessor arrives in onProcessorStateChanged as the parameter named processor,
            // where it is compared with p.
            onProcessorStateChanged(processor, newState, lastProcessor)
        } else {
            LoggerProvider.getLogger()
                .debug(
                    LogMarkers.RTB,
                    "Mediation SPOT LOAD NOTIFICATION for adapter ${processor.adAdapter.adapterName} sent already."
                )
        }
    }

    override fun onProcessorStateChanged(
        p: AdSelectorProcessor,
        states: States,
        processor: AdSelectorProcessor?
    ) {
        // A stopped state does not count as an attempt.
        if (states != States.stopped) ++attemptCount

        when (p.type) {
            Types.tailMediation -> {
                when (states) {
                    States.loaded -> {
                        // Check pricing and update last price.
                        if ((p.adAdapter.maxPrice ?: 0.0).toDouble() > (lastEcpm ?: 0.0).toDouble())
                            // Null prices count as 0.0, so a maxPrice of 1.2 against a lastEcpm of
                            // 0.8 makes lastEcpm 1.2.
                            lastEcpm = p.adAdapter.maxPrice

                        // clean up current.
                        p.release()
                        // A loaded tail mediation drops the pending processor through cleanUp,
                        // without sending a load notification for it.
                        currentProcessor?.cleanUp()
                        currentProcessor = null
                    }
                    States.stopped -> {
                        LoggerProvider.getLogger().debug(
                            LogMarkers.MEDIATION,
                            "Mediation SPOT ADAPTER Waiting for response."
                        )
                    }

                    States.active, States.failed, States.timeout -> {
                        // sendLoadNotification does not clear currentProcessor, so the next line
                        // does it.
                        sendLoadNotification()
                        currentProcessor = null
                        LoggerProvider.getLogger().debug(
                            LogMarkers.MEDIATION,
                            "Mediation SPOT LOAD NOTIFICATION sent."
                        )
                    }
                    else -> {
                        LoggerProvider.getLogger().debug(
                            LogMarkers.RTB_AD_SELECTION,
                            "Mediation SPOT State $states."
                        )
                    }
                }
            }
            Types.common, Types.hbRenderer -> {
                if (states == States.loaded) {
                    // Update last price.
                    if ((p.adAdapter.maxPrice ?: 0.0).toDouble() > (lastEcpm ?: 0.0).toDouble())
                        lastEcpm = p.adAdapter.maxPrice

                    // A ready adapter is released at once; one that is not ready becomes the
                    // pending processor.
                    if (p.adAdapter.isReady()) {
                        p.release()
                    } else {
                        currentProcessor = p
                        // Try immediate send
                        if (processor?.type != Types.tailMediation && processor == p) {
                            sendLoadNotification()
                            currentProcessor = null
                        }
                    }
                }
            }
            Types.hbLoader -> {
                // Waiting for response.
                LoggerProvider.getLogger().debug(
                    LogMarkers.RTB,
                    "Payload waiting for response."
                )
            }
            else -> {
                LoggerProvider.getLogger()
                    .debug(LogMarkers.RTB, "Unknown processor type ${p.type}")
            }
        }
    }

    fun sendLoadNotification() {
        // The processor is released before the notification, but currentProcessor stays set;
        // callers clear it. If notificationHandler2 is null, nothing is sent.
        currentProcessor?.release()

        notificationHandler2?.sendNotificationWithPrice(
            RtbNotificationReason.LOAD, currentProcessor?.adAdapter?.listener?.rtbContexts,
            systemName, originDemandPartnerTag = currentProcessor?.adAdapter?.adapterName
        )
    }
}
