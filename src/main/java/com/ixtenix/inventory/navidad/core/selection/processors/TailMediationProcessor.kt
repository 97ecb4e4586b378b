/*
 * Acts as the tail-mediation step that turns a selection into a concrete ad load. requestAd builds
 * an AdSelectionRequest with RTB contexts, the header-bidding payload found in hbLoaderAdStorage,
 * and price bounds taken from a preceding processor's adapter or its own. It then asks the adapter
 * for a loader and returns stopped or active depending on whether one was created. process
 * dispatches the loaded event before the base processing runs, handleState turns each resulting
 * state into callbacks and cleanup, and stop hands failure back to the request owner.
 */
package com.ixtenix.inventory.navidad.core.selection.processors

import android.app.Activity
import app.HelperUtils
import app.logging.LoggerProvider
import app.ad.loader.AdConfig2 as AdConfig
import app.ad.loader.OnceLoader
import evvivan.AdUnitResultStorage
import ads.mediation.AdAdapterCallbackDispatcherParams
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.rtb.RtbPayloadSource as RtbAdAdapter
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext
import com.ixtenix.inventory.navidad.core.adapters.*
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor.States
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor.Types

internal class TailMediationProcessor(
    adAdapter: AdAdapter,
    adUnit: AdUnits,
    adStorage: AdUnitResultStorage,
    private val hbLoaderAdStorage: AdUnitResultStorage,
    taskExecutorService: TaskExecutorService
) : BaseAdSelectorProcessor(adAdapter, adUnit, adStorage, taskExecutorService) {

    override val type: Types get() = Types.tailMediation

    override fun cleanUp() {
        adAdapter.cleanup()
    }

    override fun stop() {
        adStorage.remove(adAdapter)
        // Each link is a safe call, so failure is scheduled only when the selection request, its
        // request and its owner all exist.
        adAdapter.getSelectionRequest()?.request?.owner?.scheduleFailure(taskExecutorService)
    }

    override fun handleState() {
        LoggerProvider.getLogger()
        when (state) {
            States.stopped, States.active -> {
                adAdapter.cleanup()
            }

            States.loaded -> {
                if (adAdapter.getSelectionRequest() != null) {
                    System.currentTimeMillis()
                }
                adAdapter.getCallbackDispatcher().onAdapterRevenue(adAdapter, null)
            }

            // The failure callback runs before cleanup so listeners are notified while the adapter
            // is still intact.
            States.timeout, States.failed -> {
                adAdapter.getCallbackDispatcher().onAdapterLoadFailed(
                    adAdapter,
                    loadFailure,
                    null
                )
                adAdapter.cleanup()
            }
        }
    }

    /**
     * A priceB of exactly 0.0 becomes a null score, so 1.5 is reported as 1.5 but 0.0 as no score.
     */
    override fun process(activity: Activity): States {
        // The loaded event is reported before the base processing continues
        adAdapter.getCallbackDispatcher().onAdapterLoaded(
            adAdapter,
            AdAdapterCallbackDispatcherParams(
                revenuePartner = adAdapter.getSelectionRequest()?.label,
                score = adAdapter.getSelectionRequest()?.priceB.takeIf { it != 0.0 },
                adjustedScoreFactor = adAdapter.getSelectionRequest()?.priceA
            )
        )
        return super.process(activity)
    }

    override fun requestAd(
        adConfig: AdConfig?,
        adResultStorage: OnceLoader,
        activity: Activity,
        ownerAdConfig: Int,
        anyDataBasedOnContext: Map<String, Any>,
        adProcessor: AdSelectorProcessor?,
        score: Double?,
        adjustedScoreFactor: Double?
    ): States {
        val adSelectionRequestBuilder = AdSelectionRequest.Builder(adConfig, ownerAdConfig, adUnit)
        // The builder's RTB list is created on demand and always starts with one empty RtbContext.
        adSelectionRequestBuilder.flaggedWinner = true
        (adSelectionRequestBuilder.rtbContexts
            ?: ArrayList<RtbContext>().also { adSelectionRequestBuilder.rtbContexts = it }).add(RtbContext())

        // Metadata stays null unless the header-bidding payload carries a response or a preceding
        // processor's adapter name is appended below.
        var metadata: String? = null
        // Attach the Amazon header-bidding payload, if one was loaded
        hbLoaderAdStorage.findAll(null)
            ?.find { it.adapter.adapterId == "Amazon" && it.adapter is RtbAdAdapter }
            ?.let { result ->
                val rtbAdapter = result.adapter as RtbAdAdapter
                LoggerProvider.getLogger()
                // The header-bidding context is appended after the empty one, giving the list the
                // order: empty context, then payload context.
                rtbAdapter.rtbContext?.let { context ->
                    (adSelectionRequestBuilder.rtbContexts
                        ?: ArrayList<RtbContext>().also { adSelectionRequestBuilder.rtbContexts = it }).add(context)
                }
                val rtbContext = rtbAdapter.rtbContext
                // A response key sets metadata to that adapter's name, and an error key is copied
                // into the current selection request's last context extras.
                rtbContext?.extras?.let { extras ->
                    if (extras.get(
                            "amazon_ad_response"
                        ) != null
                    ) {
                        metadata = result.adapter.adapterName
                    }
                    extras.get(
                        "amazon_ad_error"
                    )
                        ?.let {
                            adAdapter.getSelectionRequest()?.lastContext?.extras?.put(
                                "amazon_ad_error",
                                it
                            )
                        }
                }
            }

        // Prices come from the preceding processor's adapter when one is given, otherwise from
        // this adapter.
        val priceAdapter = adProcessor?.adAdapter ?: adAdapter
        val maxPrice = priceAdapter.maxPrice
        // Without a maxPrice only metadata is set, and startTime and contextParams keep their
        // builder defaults.
        if (maxPrice != null) {
            val maxPriceRounded = maxPrice.toDouble()

            adProcessor?.adAdapter?.let { processor ->
                val newMetadata = metadata
                // Names are joined with ';', so metadata "A" and adapter "B" give "A;B", while
                // blank metadata gives just "B".
                if (newMetadata.isNullOrBlank()) {
                    processor.adapterName
                } else {
                    "$newMetadata;${processor.adapterName}"
                }.also { newMetadata ->
                    metadata = newMetadata
                }
            }

            adSelectionRequestBuilder.metadata = metadata
            // adjustedScoreFactor wins over the floor price, so null and a floor of 0.5 give a
            // startTime of 0.5.
            adSelectionRequestBuilder.startTime = adjustedScoreFactor ?: priceAdapter.floorPrice

            adSelectionRequestBuilder.contextParams = maxPriceRounded
            LoggerProvider.getLogger()
            priceAdapter.maxPrice
        } else {
            adSelectionRequestBuilder.metadata = metadata
        }

        // The stored priority is applied before createLoader so the loader is built with it.
        adAdapter.setPriority(adStorage.getPriority(adAdapter))
        // A non-null loader is reported and the return exits requestAd with stopped, so the
        // metadata block below is skipped.
        adAdapter.createLoader(adSelectionRequestBuilder.build())?.let {
            adAdapter.getCallbackDispatcher().onAdapterInfo(adAdapter, it)
            LoggerProvider.getLogger()
            adAdapter.adapterName
            return States.stopped
        }
            ?: run {
                // With no loader, the requested-provider count is recorded as ownerAdConfig + 1 (2
                // gives 3), along with this adapter's id, keyed by ad type.
                adConfig?.let {
                    HelperUtils.addAdMetadata(
                        "numberOfAdProvidersRequestedFor",
                        ownerAdConfig + 1,
                        it.adType
                    )
                    HelperUtils.addAdMetadata(
                        "lastRequestedAdProviderFor",
                        adAdapter.adapterId,
                        it.adType
                    )
                }
            }
        return States.active
    }
}
