/*
 * Runs the step that loads an ad before header bidding. select builds a flagged request that
 * carries the impression metadata and asks the adapter for a loader. A non-null result reports a
 * show failure and stops; otherwise the step records per-ad-type request metadata and stays
 * active. reportState adds loaded adapters to hbLoaderAdStorage and sends a custom event, reports
 * errors for failed or timed-out loads, and cleans up every non-loaded state.
 */
package com.ixtenix.inventory.navidad.core.selection.processors

import android.app.Activity
import evvivan.AdUnitResultStorage
import app.HelperUtils
import app.ad.loader.AdConfig2
import app.ad.loader.OnceLoader
import app.logging.LoggerProvider
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.adapters.*
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor.States
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor.Types

class PreHbLoaderAdSelectorProcessor(
    adAdapter: AdAdapter,
    adUnit: AdUnits,
    adStorage: AdUnitResultStorage,
    private val hbLoaderAdStorage: AdUnitResultStorage?,
    taskExecutorService: TaskExecutorService,
) : BaseAdSelectorProcessor(adAdapter, adUnit, adStorage, taskExecutorService) {
    override val type: Types get() = Types.preHbLoader

    override fun process(activity: Activity?): States {
        // The shown callback fires before the base processing runs.
        adAdapter.adData.onAdapterShown(adAdapter)
        return super.process(activity)
    }

    override fun reportState() {
        // fetches the logger and the adapter name without writing a log entry
        LoggerProvider.getLogger()
        adAdapter.adapterName
        when (state) {
            States.active,
            States.stopped,
            -> adAdapter.cleanup()

            States.loaded -> {
                // Only loaded adapters are stored, and they are not cleaned up here.
                hbLoaderAdStorage?.add(adAdapter)
                adAdapter.adData.onAdapterCustomEvent(adAdapter, emptyMap())
            }

            States.failed,
            States.timeout,
            -> {
                // Failed and timeout both report loadError and then release the adapter.
                adAdapter.adData.onAdapterError(adAdapter, loadError)
                adAdapter.cleanup()
            }
        }
    }

    override fun select(
        selectionContext: AdConfig2,
        selectorControllerContext: OnceLoader,
        activity: Activity?,
        requestNumber: Int,
        rtbImpressionExtension: Map<String, Any>,
        processor: AdSelectorProcessor?,
        minPrice: Double?,
        maxPrice: Double?,
    ): States {
        // Unlike the renderer step, this request sets neither setUseAdUnits nor any RTB contexts.
        AdSelectionRequest
            .Builder(selectionContext, requestNumber, adUnit)
            .setFlagged(true)
            .build()
            .also {
                it.metadata = rtbImpressionExtension
            }.let {
                adAdapter.createLoader(it)
            }?.let {
                adAdapter.adData.onAdapterShowFailed(adAdapter, it)
                LoggerProvider.getLogger()
                adAdapter.adapterName
                return States.stopped
            } ?: run {
            // The count is stored one-based per ad type, so requestNumber 0 records 1.
            HelperUtils.addAdMetadata(
                "numberOfAdProvidersRequestedFor",
                requestNumber + 1,
                selectionContext.adType,
            )
            // The adapterId is recorded per ad type, so a later request for the same ad type
            // replaces it.
            HelperUtils.addAdMetadata(
                "lastRequestedAdProviderFor",
                adAdapter.adapterId,
                selectionContext.adType,
            )
            return States.active
        }
    }
}
