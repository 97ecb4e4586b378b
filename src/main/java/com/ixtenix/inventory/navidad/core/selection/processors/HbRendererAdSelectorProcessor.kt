/*
 * Runs the header-bidding render step for one ad adapter. select reads the results held in
 * hbLoaderAdStorage, keeps the valid RTB contexts and builds a flagged AdSelectionRequest from
 * them, then asks the adapter to create a loader. preLoad does the same with the listener's own
 * contexts and attaches the activity. process reports the price, revenue partners and bid ids
 * before handing off to the base class. reportState turns the final state into adData callbacks
 * and cleanup, and releaseRtbContext expires every listener bid in the loader storage.
 */
package com.ixtenix.inventory.navidad.core.selection.processors

import android.app.Activity
import ads.mediation.AdAdapterCallbackDispatcherParams
import evvivan.AdUnitResultStorage
import app.HelperUtils
import app.ad.loader.AdConfig2
import app.ad.loader.OnceLoader
import app.logging.LoggerProvider
import app.util.AppHelper
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.rtb.RtbPayloadSource
import com.ixtenix.inventory.navidad.core.adapters.*
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor.States
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor.Types
import kotlinx.coroutines.runBlocking

/**
 * hbLoaderAdStorage is a second store, separate from the base adStorage; only select reads it and
 * only releaseRtbContext expires entries in it.
 */
internal class HbRendererAdSelectorProcessor(
    adAdapter: AdAdapter,
    adUnit: AdUnits,
    adStorage: AdUnitResultStorage,
    private val hbLoaderAdStorage: AdUnitResultStorage,
    taskExecutorService: TaskExecutorService,
) : BaseAdSelectorProcessor(adAdapter, adUnit, adStorage, taskExecutorService) {
    override fun process(activity: Activity): States {
        // The price is kept in the field and sent as kvtT, so the loaded callback carries the same
        // value that was read here.
        price = AppHelper.getKvtValue(adAdapter)
        // Joins the non-empty revenuePartner payload values with ";", so contexts holding "a", ""
        // and "b" give "a;b". The result is null when there is no listener or no contexts, and an
        // empty string when every value is empty.
        val revenuePartner =
            adAdapter.listener?.rtbContexts
                ?.takeIf { it.isNotEmpty() }
                ?.mapNotNull { it.payload["revenuePartner"]?.takeIf { it.isNotEmpty() } }
                ?.joinToString(";")

        // The loaded callback fires before the base processing runs.
        adAdapter.adData.onAdapterLoaded(
            adAdapter,
            AdAdapterCallbackDispatcherParams(
                revenuePartner = revenuePartner,
                kvtT = price,
                creativeId = findRtbValue(adAdapter, "creativeId"),
                campaignId = findRtbValue(adAdapter, "campaignId"),
                score = adAdapter.maxPrice,
                adjustedScoreFactor = adAdapter.floorPrice,
            ),
        )
        return super.process(activity)
    }

    /**
     * Looks up a payload value in the first RTB context whose adapterName matches this adapter's.
     * It returns null when there is no listener, no contexts, no matching context or no such key.
     */
    private fun findRtbValue(
        adapter: AdAdapter,
        key: String,
    ) = adapter.listener?.rtbContexts?.takeIf { it.isNotEmpty() }?.firstOrNull {
        it.adapterName == adapter.adapterName
    }?.payload?.get(key)

    override val type: Types get() = Types.hbRenderer

    override fun reportState() {
        // fetches the logger and the adapter name without writing a log entry
        LoggerProvider.getLogger()
        adAdapter.adapterName
        when (state) {
            States.loaded -> {
                // The ready callback is sent only when a listener exists, and its creativeType
                // comes from the prebid type of the first bid in the listener's last context.
                val adSelectionRequest = adAdapter.listener
                if (adSelectionRequest != null) {
                    if (adAdapter.listener != null) {
                        System.currentTimeMillis()
                    }
                    adAdapter.adData.onAdapterReady(
                        adAdapter,
                        AdAdapterCallbackDispatcherParams(
                            kvtT = AppHelper.getKvtValue(adAdapter),
                            creativeType =
                                adSelectionRequest.lastContext
                                    ?.seatBid
                                    ?.bid
                                    ?.firstOrNull()
                                    ?.ext
                                    ?.prebid
                                    ?.type
                                    ?.name,
                        ),
                    )
                } else {
                    LoggerProvider.getLogger()
                    adAdapter.adapterName
                }
            }
            States.failed,
            States.timeout,
            -> {
                // Failed and timeout are handled the same way: the load error and bid details are
                // reported, and then the adapter is cleaned up.
                adAdapter.adData.onAdapterLoadFailed(
                    adAdapter,
                    loadError,
                    AdAdapterCallbackDispatcherParams(
                        kvtT = AppHelper.getKvtValue(adAdapter),
                        creativeType =
                            adAdapter.listener
                                ?.lastContext
                                ?.seatBid
                                ?.bid
                                ?.firstOrNull()
                                ?.ext
                                ?.prebid
                                ?.type
                                ?.name,
                    ),
                )
                adAdapter.cleanup()
            }
            // Stopped and active states only clean up and send no callback; any other state is
            // ignored.
            States.stopped,
            States.active,
            -> adAdapter.cleanup()
            else -> {
                // Do nothing
            }
        }
    }

    override fun releaseRtbContext() {
        // Releases the adapter, then schedules a failure for the inherited selectionRequest on the
        // request owner. Each context's bidId is then expired in the loader storage using the
        // listener's timeout.
        adapterHelper.release(adAdapter)
        val adSelectionRequest = adAdapter.listener
        adSelectionRequest?.request?.owner?.scheduleFailure(selectionRequest)
        adSelectionRequest?.rtbContexts?.forEach {
            hbLoaderAdStorage.expire(adSelectionRequest.timeout, it.bidId)
        }
    }

    override fun select(
        selectionContext: AdConfig2,
        selectorControllerContext: OnceLoader,
        activity: Activity,
        requestNumber: Int,
        rtbImpressionExtension: Map<String, Any>?,
        processor: AdSelectorProcessor?,
        minPrice: Double?,
        maxPrice: Double?,
    ): States {
        val selectionRequest =
            AdSelectionRequest
                .Builder(selectionContext, requestNumber, adUnit)
                .setUseAdUnits(true)
                .setRtbContexts(
                    hbLoaderAdStorage
                        .findAll(null)
                        ?.mapNotNull { it.adapter as? RtbPayloadSource }
                        ?.mapNotNull { it.rtbContext?.takeIf { ctx -> HelperUtils.isContextValid(ctx, adAdapter) } }
                        ?.let { contexts ->
                            if (adAdapter.adapterId != "Adx") {
                                // only the context with the highest price is kept
                                listOf(contexts.maxByOrNull { it.price })
                                    .filterNotNull()
                                    .takeIf { it.isNotEmpty() }
                            } else {
                                contexts
                            }
                        },
                ).setFlagged(true)
                .build()
                .also {
                    // The metadata is attached after build, so the builder never sees it.
                    it.metadata = rtbImpressionExtension
                }
        // Priority is set before createLoader so that the loader is created with the current
        // value.
        adAdapter.setPriority(adapterHelper.getAdapterPriority(adAdapter))
        // A non-null result from createLoader is passed to onAdapterInfo and ends the selection as
        // stopped. A null result leaves the adapter active.
        adAdapter.createLoader(selectionRequest)?.let {
            adAdapter.adData.onAdapterInfo(adAdapter, it)
            LoggerProvider.getLogger()
            adAdapter.adapterName
            return States.stopped
        }
        return States.active
    }

    override fun preLoad(
        selectionContext: AdConfig2?,
        selControllerCtx: OnceLoader,
        activity: Activity?,
        requestNumber: Int,
    ) {
        // The state is set to active first, so a non-null createLoader result below can override
        // it with stopped.
        state = States.active

        val selectionRequest =
            AdSelectionRequest
                .Builder(selectionContext, requestNumber, adUnit)
                .setUseAdUnits(true)
                .setRtbContexts(adAdapter.listener?.rtbContexts)
                .setFlagged(true)
                .build()

        adAdapter.setPriority(adapterHelper.getAdapterPriority(adAdapter))
        adAdapter.createLoader(selectionRequest)?.let {
            LoggerProvider.getLogger()
            adAdapter.adapterName
            it.description
            state = States.stopped
            return
        }
        LoggerProvider.getLogger()
        adAdapter.adapterName
        // The activity is attached only when loader creation returned null and an activity was
        // given.
        if (activity != null) {
            // runBlocking holds the calling thread until attachActivity finishes.
            runBlocking { adAdapter.attachActivity(activity) }
        }
    }

    override fun cleanUp() {}

    /**
     * Null until process first runs; each process call overwrites it.
     */
    private var price: Double? = null
}
