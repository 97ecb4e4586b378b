/*
 * Adapts an inventory renderer to the RTB load and show flow. Markup arrives through loadMarkup,
 * which reads the bid type, render parameters and OM flag from rtbContext and hands a
 * RendererLoadTask to the performance tracker. Renderer events come back through the listener
 * methods: load outcomes go to callback and presentation events go to showCallback, and a shown
 * event also fires the impression tracking requests. activityRef, callback and rtbContext must be
 * set before loadMarkup, and show works only after a renderer exists. release tears the renderer
 * down and drops both callbacks.
 */
package app.ads.renderer

import android.app.Activity
import android.view.View
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbCommunicationCallback
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbCommunicationChannel
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbTrackingTask
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.BidType
import com.ixtenix.inventory.navidad.core.common.ServiceContext
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.renderer.legacy.O7InventoryRendererListener
import com.ixtenix.inventory.renderer.mraid.MraidPlacement
import com.ixtenix.inventory.renderer.om.OmSettings
import app.logging.LoggerProvider
import renderer.InventoryRenderer
import app.util.AppHelper
import java.lang.ref.WeakReference

public open class RtbRendererAdapter(
    public val adType: AdTypes,
    public val rtbCommunication: RtbCommunicationChannel,
    public val taskExecutorService: TaskExecutorService,
    public val bidderService: ImpressionTracker,
) : O7InventoryRendererListener, RtbCommunicationCallback {

    public var renderer: InventoryRenderer? = null
    public var callback: AdAdapterShowCallback? = null
    public var showCallback: AdAdapterPresentationCallback? = null
    public var lastMarkup: String? = null
    public var rtbContext: RtbContext? = null

    /**
     * Held weakly so the adapter does not keep the Activity alive. Once the Activity is collected,
     * loading fails and show returns null.
     */
    public var activityRef = WeakReference<Activity?>(null)

    /**
     * INTERSTITIAL and REWARDED ad types render full screen, and every other type renders inline.
     */
    public val placementLazy = lazy {
        if (adType == AdTypes.INTERSTITIAL || adType == AdTypes.REWARDED) MraidPlacement.INTERSTITIAL else MraidPlacement.INLINE
    }

    public val mutedLazy = lazy {
        // A rewarded interstitial has the REWARDED ad type too (its factories are found under it).
        (adType == AdTypes.REWARDED)
    }

    public override fun loadMarkup(adMarkup: String) {
        LoggerProvider.getLogger()
        val activity = activityRef.get()
        val params = rtbContext?.bidderPayload?.interstitialRenderingControlMap
        // The bid type comes from the first bid's prebid ext. Any missing link, or an empty bid
        // list, falls back to MRAID.
        val bidType = rtbContext?.seatBid?.bid?.firstOrNull()?.ext?.prebid?.type ?: BidType.MRAID
        val listener = callback
        // With no rtbContext, the OM settings are the defaults of OmSettings().
        val omSessionData = rtbContext?.run { OmSettings(omEnabled) } ?: OmSettings()

        // A collected activity is reported through onError as an OTHER load error.
        activity?.let { loadRenderer(adMarkup, params, bidType, it, listener, omSessionData) }
            ?: onError("Activity is null.")
    }

    public override fun onNetworkError(errorMessage: String) {
        LoggerProvider.getLogger()
        callback?.onLoadError(AdAdapterLoadErrors.SDK_NETWORK_ERROR, errorMessage)
    }

    public override fun onError(errorMessage: String) {
        LoggerProvider.getLogger()
        callback?.onLoadError(AdAdapterLoadErrors.OTHER, errorMessage)
    }

    /**
     * Warnings surface as show errors, not as load errors.
     */
    public override fun onWarning(warningMessage: String) {
        LoggerProvider.getLogger()
        showCallback?.onShowError(AdAdapterShowErrors.OTHER, warningMessage)
    }

    public override fun onClosed(code: String?, message: String?) {
        LoggerProvider.getLogger()
        showCallback?.onClosed(code, message)
    }

    public override fun onDismissed() {
        LoggerProvider.getLogger()
        showCallback?.onDismissed()
    }

    /**
     * rtbContext, lastMarkup and activityRef survive release. Renderer events that arrive
     * afterwards find no callback and are dropped.
     */
    public open fun release() {
        renderer?.cleanup()
        renderer = null
        callback = null
        showCallback = null
    }

    public open fun show(callback: AdAdapterPresentationCallback): View? {
        LoggerProvider.getLogger()
        val activity = activityRef.get()
        // The callback is stored before show so that events raised while showing reach it. Null is
        // returned when there is no activity or no renderer.
        this.showCallback = callback
        return activity?.let { renderer?.show(it) }
    }

    public fun loadRenderer(
        adMarkup: String,
        params: Map<String, Any?>?,
        bidType: BidType?,
        activity: Activity,
        listener: AdAdapterShowCallback?,
        omSessionData: OmSettings
    ): Unit? {
        // The task runs under the tracker key RendererLoad_ plus the bid type's systemName, which
        // reads RendererLoad_null for a null bid type.
        return FelisCore.getPerformanceTracker().track(
            "RendererLoad_" + bidType?.systemName, RendererLoadTask(
                this, activity, listener, params, bidType,
                adMarkup, omSessionData
            )
        )
    }

    override fun onClicked() {
        LoggerProvider.getLogger()
        showCallback?.onClicked()
    }

    override fun onLoaded() {
        LoggerProvider.getLogger()
        callback?.onLoaded()
    }

    /**
     * Every call forwards the event and schedules the impression trackers again. A null URL list
     * skips tracking entirely.
     */
    override fun onShown() {
        LoggerProvider.getLogger()
        showCallback?.onShown()
        rtbContext?.impressionTrackingUrls?.let { urls ->
            val tracker = bidderService
            if (urls.isEmpty()) {
                LoggerProvider.getLogger()
            } else {
                // Schedule one tracking request per impression URL
                val trackingCallback = AppHelper(tracker)
                val executor = tracker.taskExecutorService
                for (url in urls) {
                    LoggerProvider.getLogger()
                    // A fresh map is made for each URL, so each task's ServiceContext carries only
                    // its own URL under key_url.
                    val context = HashMap<String, Any>()
                    context["key_url"] = url
                    executor.executeTask(RtbTrackingTask(url, 0), trackingCallback, 15000L, ServiceContext(context))
                }
            }
        }
    }
}
