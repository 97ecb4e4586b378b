/*
 * Base of the RTB adapters' auction handling: subclasses supply processBidResponse, and rendering
 * and showing are shared. renderWinningBid stands between an auction result and a renderer
 * adapter. It stops at a load error or missing markup; otherwise it stores the context, activity
 * and callback on the renderer adapter and starts its markup load. showBid later calls show on
 * that renderer adapter, and yields null when none is given.
 */
package com.ixtenix.inventory.navidad.adapters.rtb

import android.app.Activity
import android.content.Context
import android.view.View
import app.ads.renderer.AdAdapterListener
import app.ads.renderer.AdAdapterPresentationCallback
import app.ads.renderer.AdAdapterShowCallback
import app.ads.renderer.RtbRendererAdapter
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbCommunicator
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls
import java.lang.ref.WeakReference
import rtbrequest.AdRequestParams

/**
 * The RTB adapters' side of an auction: [processBidResponse] asks the server for a bid and turns
 * the answer into an [RtbContext]; [renderWinningBid] loads the winning bid's markup into the
 * renderer adapter; [showBid] shows what the renderer loaded. (The selection's RtbNotificationHandler
 * sends the win notices.)
 */
abstract class RtbResponseProcessor(
    private val rtbCommunicator: RtbCommunicator,
    private val appServices: AppServices,
) {

    /** Runs the auction for one ad request; blocks, so it is called off the main thread. */
    abstract fun processBidResponse(
        context: Context,
        adType: AdTypes,
        adNetworkName: String,
        adapterPayload: RtbAdapterPayload,
        adapterListener: AdAdapterListener,
        rtbAdAdapterId: String,
        adAdapterFactoryImplementation: AdAdapterFactoryImpls,
        requestParams: AdRequestParams,
        adSelectionRequest: AdSelectionRequest?,
    ): RtbContext

    /**
     * Hands the bid to [rendererAdapter] and loads its markup there; the outcome reaches
     * [adShowCallback]. A context that carries a load error, or no markup, is reported as a failed
     * load.
     */
    open fun renderWinningBid(
        rendererAdapter: RtbRendererAdapter,
        rtbContext: RtbContext,
        activity: Activity,
        adShowCallback: AdAdapterShowCallback,
    ) {
        // A load error wins over any markup the context holds, and its own category is passed on,
        // whereas RtbBannerLoadRunnable reports every bid error as NO_FILL.
        rtbContext.loadError?.let {
            adShowCallback.onLoadError(it.error, it.message)
            return
        }
        val markup = rtbContext.adMarkup
        // Both a null and an empty markup string end here, so the renderer adapter is never
        // touched for them.
        if (markup.isNullOrEmpty()) {
            adShowCallback.onLoadError(AdAdapterLoadErrors.NO_FILL, "Missing ad markup in RTB bid.")
            return
        }
        // The renderer adapter's fields are filled before loadMarkup is called, so they are in
        // place when the load starts; lastMarkup keeps the markup that was sent.
        rendererAdapter.rtbContext = rtbContext
        // The weak reference lets the activity be collected even while the renderer adapter is
        // still held.
        rendererAdapter.activityRef = WeakReference(activity)
        rendererAdapter.callback = adShowCallback
        rendererAdapter.lastMarkup = markup
        rendererAdapter.loadMarkup(markup)
    }

    /** Shows the loaded bid; the renderer's view for inline ads, null for full-screen ones. */
    fun showBid(rendererAdapter: RtbRendererAdapter?, callback: AdAdapterPresentationCallback): View? =
        rendererAdapter?.show(callback)
}
