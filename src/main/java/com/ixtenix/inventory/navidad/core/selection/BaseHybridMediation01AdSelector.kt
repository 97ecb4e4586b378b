/*
 * Runs one hybrid mediation pass. An ordered list of ad selector processors is executed one after
 * another against a shared load context, and header-bidding processors first gather bidder tokens
 * that later processors receive. select drives the pass, records an analytics event at its start
 * and end, and turns the first stop policy from selectProcessors into a fill, interrupted or
 * no-fill result. selectProcessors resets the per-pass price and counter, may preload every
 * processor under a 5 second limit, then runs each processor through runProcessor and
 * onProcessorStateChanged until a stop condition appears. After each finished pass, a MISS
 * notification carries the RTB contexts held in whichever result storages are set.
 */
package com.ixtenix.inventory.navidad.core.selection

import android.app.Activity
import app.ad.loader.AdConfig2
import app.ad.loader.OnceLoader
import app.ads2.AdFillResult as AdStopPolicy
import app.ads2.AdInterruptedResult as InterruptedStopPolicy
import app.logging.LoggerProvider
import evvivan.AdUnitResult
import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.adapters.rtb.RtbPayloadSource
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationReason
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.adapters.*
import com.ixtenix.inventory.navidad.core.common.AdSelectorResults
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.events.types.NavidadAdEvent
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Subclasses supply getSelector and may override selectProcessors, runProcessor and
 * onProcessorStateChanged. The primary storage and the notification handler may be null; each null
 * one makes its expiry or notification step do nothing.
 */
abstract class BaseHybridMediation01AdSelector(
    private val primaryStorage: AdUnitResultStorage?,
    commonConfig: TaskExecutorService,
    timeoutMillis: Int,
    private val rtbSelectorUtil: RtbSelectorUtil,
    private val notificationHandler: RtbNotificationHandler?
) : BaseAdSelector(
    commonConfig,
    timeoutMillis
) {
    init {
        AdSelectors.HYBRID_MEDIATION_01
    }

    /**
     * Set only by the secondary constructor. When it is absent, the MISS notification and the
     * expiry step use the primary storage alone.
     */
    private var secondaryStorage: AdUnitResultStorage? = null

    /**
     * Tokens keyed the same way as an adapter's getBidders map. preloadHbTokens fills it,
     * collectHbTokens filters it for each processor, and it is cleared only when selectProcessors
     * runs past its last processor.
     */
    private val hbTokens = mutableMapOf<String, Any>()

    /**
     * The limit for both the processor preload and each token collection; both block the calling
     * thread for up to this long.
     */
    protected val timeoutMillis2 = 5.seconds

    constructor(
        primaryStorage: AdUnitResultStorage?,
        secondaryStorage: AdUnitResultStorage?,
        commonConfig: TaskExecutorService,
        timeoutMillis: Int,
        rtbSelectorUtil: RtbSelectorUtil,
        notificationHandler: RtbNotificationHandler?
    ) : this(primaryStorage, commonConfig, timeoutMillis, rtbSelectorUtil, notificationHandler) {
        this.secondaryStorage = secondaryStorage
    }

    /**
     * Reset to 0.0 at the start of selectProcessors and overwritten with the max price of each
     * non-HB processor that runs. It is then sent as the eCPM of the MISS notification, so it
     * holds the last such price, or 0.0 if none ran.
     */
    protected var lastEcpm: Double? = null
    /**
     * Counts the processors in the current pass whose state was not stopped; each processor's
     * execute receives it.
     */
    protected var processedCount: Int = 0

    /** The selector's kind, as each selector subclass gives it. */
    abstract fun getSelector(): AdSelectors

    override val selectorInfo: AdSelectors get() = getSelector()

    override fun select(
        activity: Activity,
        adUnitConfig: NavidAdConfig.AdUnitConfig,
        adapters: List<AdAdapter>,
        stopPolicies: List<AdStopPolicy>,
        processors: List<AdSelectorProcessor>?,
        adStorageController: AdUnitResultStorage,
        appServices: AppServices,
        loader: OnceLoader
    ): AdSelectorResults {
        LoggerProvider.getLogger()
        sdkHandle = appServices

        // With no processors, nothing is loaded: one analytics event carries the NO_ADAPTERS
        // reason, and that result is returned without touching adStorage.
        if (processors.isNullOrEmpty()) {
            val noAdapters = AdSelectorResults.NO_ADAPTERS
            appServices.analyticsService.onEvent(
                NavidadAdEvent(
                    adUnits = loader.adUnits,
                    requestId = loader.startTime,
                    placementID = systemName,
                    errorReason = noAdapters.reason,
                    adMediation = selectorInfo
                )
            )

            LoggerProvider.getLogger()
            noAdapters.name

            return noAdapters
        }

        appServices.analyticsService.onEvent(
            NavidadAdEvent(
                adUnits = loader.adUnits,
                requestId = loader.startTime,
                placementID = this.systemName,
                adMediation = this.selectorInfo
            )
        )
        var ttl = 0
        adStorage = adStorageController

        LoggerProvider.getLogger()

        // Each round builds a fresh AdConfig2. A null from selectProcessors rebuilds it with ttl
        // one higher and runs all processors again, so the loop ends only once a stop policy list
        // comes back.
        do {
            LoggerProvider.getLogger()
            val ttlContext = AdConfig2
                .Builder(adStorageController).apply {
                    this@apply.ttl = ttl
                    owner = loader
                    bidId = this@BaseHybridMediation01AdSelector.selectorInfo.systemName
                    adType = loader.adUnits.type
                }.build()

            val selectionContext =
                selectProcessors(
                    processors,
                    adapters,
                    activity,
                    ttlContext,
                    loader,
                    stopPolicies)
            if (selectionContext == null) {
                ++ttl
                continue
            }
            // Only the first stop policy in the returned list decides the outcome.
            val stopPolicy = selectionContext[0]

            // Fill is tested before interruption, so an interrupted policy that also reports
            // filled yields FINISHED_FILL.
            val results = if (stopPolicy.isFilled()) {
                AdSelectorResults.FINISHED_FILL
            } else if (stopPolicy is InterruptedStopPolicy) {
                AdSelectorResults.FINISHED_INTERRUPTED
            } else {
                AdSelectorResults.FINISHED_NO_FILL
            }

            // Sent after every finished pass, whatever the result, with lastEcpm as the price.
            notificationHandler?.sendNotificationWithPrice(
                notificationReason = RtbNotificationReason.MISS,
                rtbContexts = ArrayList<RtbContext>().apply {
                    // Secondary contexts go in before primary ones, and an empty list is sent as
                    // null.
                    secondaryStorage?.findAll(null)?.let { addRtbContexts(results = it, rtbContexts = this) }
                    primaryStorage?.findAll(null)?.let { addRtbContexts(results = it, rtbContexts = this) }
                }.takeIf { it.isNotEmpty() },
                demandPartnerTag = systemName,
                ecpm = lastEcpm,
                null,
            )

            // remove expired keys
            if (loader.startTime != 0L) {
                primaryStorage?.expire(loader.startTime, null)
                secondaryStorage?.expire(loader.startTime, null)
            }

            LoggerProvider.getLogger()
            results.name
            // The closing event repeats the start event's fields and adds the result's reason.
            appServices.analyticsService.onEvent(
                NavidadAdEvent(
                    adUnits = loader.adUnits,
                    requestId = loader.startTime,
                    errorReason = results.reason,
                    placementID = this.systemName,
                    adMediation = this.selectorInfo
                )
            )

            LoggerProvider.getLogger()
            results.name

            return results
        } while (true)
    }

    /**
     * Returns a copy of only those shared tokens whose bidder key this processor's adapter lists.
     */
    protected fun collectHbTokens(
        loader: OnceLoader,
        processor: AdSelectorProcessor,
    ): Map<String, Any> {
        // An adapter that already resolves this processor's ad unit gets no tokens.
        if (processor.adAdapter.resolveAdUnit(processor.adUnit) != null) return LinkedHashMap()

        // A non-RTB adapter has no bidders, so it gets an empty map. For example, with tokens for
        // bidders a and b and an adapter listing only b, only b's entry comes back.
        val biddersFromAdapter = (processor.adAdapter as? RtbPayloadSource)?.getBidders()?.keys ?: emptySet()

        return hbTokens.filter { (bidderKey, _) -> biddersFromAdapter.contains(bidderKey) }
            .also { biddersTokens ->
                if (biddersTokens.isNotEmpty()) {
                    LoggerProvider.getLogger()
                    // Debug text for the generated tokens; it is built but not emitted
                    buildString {
                        append("[RTB] Generated tokens: ")
                        append("${loader.adUnits.type};")
                        append(processor.adAdapter.adapterName + "; ")
                        append("${biddersTokens.map { (key, value) -> "$key to ${value.toString().take(30)}..." }}}}")
                    }
                }
            }
            .toMap()
    }

    /**
     * Each result whose adapter is an RtbPayloadSource adds its context; results from other
     * adapters, and null contexts, are skipped.
     */
    private fun addRtbContexts(results: List<AdUnitResult>, rtbContexts: MutableList<RtbContext>) {
        rtbContexts.addAll(
            results.mapNotNull { (it.adapter as? RtbPayloadSource)?.getRtbContext() }
        )
    }

    protected open fun selectProcessors(
        processors: List<AdSelectorProcessor>,
        adapters: List<AdAdapter>,
        activity: Activity,
        selectionContext: AdConfig2,
        loader: OnceLoader,
        stopPolicies: List<AdStopPolicy>
    ): List<AdStopPolicy>? {

        LoggerProvider.getLogger()
        var context = selectionContext

        //Pre-load HB processors
        lastEcpm = 0.0
        // Both per-pass values start over here, so each ttl retry from select begins with a zero
        // price and count.
        processedCount = 0
        // Preloading happens only when the context has an owner; select sets the owner to the
        // loader.
        if (selectionContext.owner != null) {

            LoggerProvider.getLogger()

            runBlocking {
                // Processors preload in list order, each with its index as id. A timeout or
                // exception is caught and ends the preload, which leaves later processors
                // unpreloaded, and selection goes on.
                runCatching {
                    withTimeout(timeoutMillis2) {
                        processors.forEachIndexed { index, processor ->
                            processor.preload(
                                context = selectionContext,
                                owner = selectionContext.owner,
                                activity = activity,
                                processorId = index
                            )
                        }
                    }
                }.getOrNull()
            }
            LoggerProvider.getLogger()

        }

        for (processor in processors) {
            // The stop check runs before each processor. A met condition returns at once and skips
            // the remaining processors, including the token clearing below.
            selectStopConditions(context, stopPolicies)?.let {
                LoggerProvider.getLogger()
                return it
            }

            runProcessor(
                processor = processor,
                adapters = adapters,
                selectionContext = context,
                loader = loader,
                activity = activity,
                lastProcessor = processors[processors.size - 1]
            )
            // When the adapter's listener has a request, that request becomes the context for the
            // next processor and for the final stop check.
            processor.adAdapter.getListener()?.request?.let {
                context = it
            }
        }

        // Tokens are dropped only on this path, after the last processor has run.
        hbTokens.clear()

        LoggerProvider.getLogger()
        return selectStopConditions(context, stopPolicies)
    }

    protected open fun runProcessor(
        processor: AdSelectorProcessor,
        adapters: List<AdAdapter>,
        selectionContext: AdConfig2,
        loader: OnceLoader,
        activity: Activity,
        lastProcessor: AdSelectorProcessor?
    ) {
        // && binds tighter than ||, so tokens are preloaded for hbLoader or preHbLoader processors
        // only when their adapter is an RtbPayloadSource. Every other processor sets lastEcpm to
        // its adapter's max price instead.
        if (processor.type == AdSelectorProcessor.Types.hbLoader &&
            processor.adAdapter is RtbPayloadSource ||
            processor.type == AdSelectorProcessor.Types.preHbLoader &&
            processor.adAdapter is RtbPayloadSource
        ) {
            preloadHbTokens(activity, processor, adapters)
        } else lastEcpm = processor.adAdapter.maxPrice

        // Tokens are collected after preloading, so an HB processor sees the tokens just fetched
        // for it. A null state from execute throws.
        onProcessorStateChanged(
            processor = processor,
            state = processor.execute(
                selectionContext,
                loader,
                activity,
                processedCount,
                collectHbTokens(loader, processor),
                null,
                null,
                null
            )!!,
            lastProcessor
        )
    }

    /**
     * Blocks for up to timeoutMillis2, and on timeout nothing is added. The collector receives the
     * current map, and its result is merged in, replacing equal keys; a null result adds nothing.
     */
    protected fun preloadHbTokens(
        activity: Activity,
        processor: AdSelectorProcessor,
        adAdapters: List<AdAdapter>,
    ) = runBlocking {
        withTimeoutOrNull(timeoutMillis2) {
            hbTokens.putAll(
                rtbSelectorUtil.collectTokens(
                    activity = activity,
                    hbProcessor = processor,
                    adapters = adAdapters,
                    tokens = hbTokens,
                ) ?: emptyMap()
            )
        }
    }

    /**
     * Any state other than stopped raises processedCount, so the next processor's execute sees one
     * more. A loaded state marks the processor, and for hbRenderer it also sends a LOAD
     * notification with the listener's RTB contexts, which throws if the adapter has no listener.
     */
    protected open fun onProcessorStateChanged(
        processor: AdSelectorProcessor,
        state: AdSelectorProcessor.States,
        lastProcessor: AdSelectorProcessor?
    ) {
        if (state != AdSelectorProcessor.States.stopped) {
            processedCount++
        }
        if (state == AdSelectorProcessor.States.loaded) {
            processor.markLoaded()
            if (processor.type == AdSelectorProcessor.Types.hbRenderer) {
                notificationHandler?.sendNotificationWithPrice(
                    notificationReason = RtbNotificationReason.LOAD,
                    rtbContexts = processor.adAdapter.getListener()!!.rtbContexts,
                    demandPartnerTag = systemName,
                    originDemandPartnerTag = processor.adAdapter.adapterName,
                )
            }
        }
    }
}
