/*
 * Adapts a Xiaomi MMTemplateAd to the app's BannerAdProviderProxy as a template-based banner.
 * present builds a white container and asks XiaomiProxy to load into it. The success lambda stores
 * the ad and reports onLoad, while BannerLoadErrorCallback handles failures. show calls showAd
 * with a TemplateAdListener, which relays show, click, dismiss and error events to the
 * ProxyCallback through a weak reference. The container field is assigned only after loading
 * starts, and show does nothing until the container exists.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import errors.LoadError
import errors.ShowError
import app.ads.provider.BannerAdProviderProxy
import app.ads.provider.LoadState
import app.ads.provider.ProxyCallback
import app.ads2.AdStopPolicy
import app.legislation.LegislationHandler
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.api.core.BannerAdSizes
import com.ixtenix.inventory.navidad.AppServices
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.mimonew.R
import com.xiaomi.ad.mediation.template.MMTemplateAd
import java.lang.ref.WeakReference
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import legislation.LegislationData

class XiaomiTemplateBannerAdapter(
    appServices: AppServices,
    private val placements: Map<String, String>,
    private val payload: Map<String, Any>,
) : BannerAdProviderProxy {

    private val placementData by lazy { XiaomiPlacementData.fromMap(placements) }
    private val payloadData by lazy { XiaomiPayloadData.initFromJson(payload) }
    /**
     * show reads this only when container is non-null, and present assigns container after this
     * field, so calling show before present returns null instead of throwing.
     */
    private lateinit var callbackRef: WeakReference<ProxyCallback>

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var listener: TemplateAdListener? = null

    private val appServices = appServices

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var container: FrameLayout? = null

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var templateAd: MMTemplateAd? = null

    override fun getBannerSize(activity: Activity): BannerAdSizes {
        // Uses the same three conditions as XiaomiBannerAdapter.useFixedSize, but falls back to
        // the stock NORMAL size instead of a custom one.
        return when {
            // adaptive not supported -> normal banner size
            !appServices.cacheService.settings.isAdaptiveBannersEnabled -> BannerAdSizes.NORMAL
            // forced to use normal banner size
            payloadData.disableAdaptiveBanners -> BannerAdSizes.NORMAL
            // fitParent not supported -> normal banner size
            !appServices.cacheService.settings.isSmartBannerEnabled -> BannerAdSizes.NORMAL
            else -> BannerAdSizes.FIT_PARENT.apply { safeArea = appServices.getObstructionState(activity) }
        }
    }

    /**
     * The maximum adaptive size equals the current banner size, so a template banner never grows
     * beyond what getBannerSize reports.
     */
    override fun getMaxAdaptiveSize(activity: Activity): BannerAdSizes = getBannerSize(activity)

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        callback: (LoadState) -> Unit,
        legislationErrorCallback: (LegislationHandler) -> Unit
    ) {
        XiaomiProxy.initialize(
            activity.applicationContext,
            placementData.appId,
            callback
        )
    }

    override suspend fun present(activity: Activity, callback: ProxyCallback) {
        callbackRef = WeakReference(callback)
        // The listener is created before loading but is first handed to the SDK in show.
        listener = TemplateAdListener(callbackRef)
        val container = FrameLayout(activity).apply {
            setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.mimo_adWhite,
                )
            )
        }

        XiaomiProxy.loadTemplateAd(
            activity,
            placementData,
            container,
            { ad ->
                templateAd = ad
                // This uses the strong callback argument, not the weak reference, so load success
                // is reported even if nothing else holds the callback.
                callback.onLoad()
            },
            BannerLoadErrorCallback(callback),
        )
        // The container is only exposed once the load call has returned
        this.container = container
    }

    override fun show(): View? {
        // With a null container, whether before present or after destroy, nothing is reported and
        // null is returned.
        if (container != null) {
            val ad = templateAd
            if (ad != null) {
                ad.showAd(listener)

                // Unlike XiaomiBannerAdapter, onPresenting is reported only after showAd has been
                // called with a loaded ad.
                callbackRef.get()?.onPresenting()
            } else {
                callbackRef.get()?.onShowError(ShowError(AdAdapterShowErrors.OTHER, "Ad is null"))
            }
        }

        return container
    }

    override fun destroy() {
        // Only the container reference is dropped; templateAd is kept, and later show calls return
        // null.
        container = null
    }

    class TemplateAdListener(val callbackRef: WeakReference<ProxyCallback>) :
        MMTemplateAd.TemplateAdInteractionListener {

        override fun onAdShow() {
            callbackRef.get()?.onShown()
        }

        override fun onAdClicked() {
            callbackRef.get()?.onClicked()
        }

        override fun onAdDismissed() {
            callbackRef.get()?.onDismissed()
            // The same 30-second banner cooldown as XiaomiBannerAdapter applies, but no views are
            // removed here.
            AdStopPolicy.startCooldown(AdTypes.BANNER, 30.toDuration(DurationUnit.SECONDS))
        }

        /**
         * Load success is already handled by the lambda passed to loadTemplateAd.
         */
        override fun onAdLoaded() {}

        override fun onError(error: MMAdError) {
            // Errors raised during interaction are reported as load errors, with the message taken
            // from error.toString().
            callbackRef.get()?.onLoadError(
                LoadError(
                    XiaomiErrorCode.fetchAdaptersErrorCode(error.errorCode),
                    error.toString()
                )
            )
        }

        override fun onAdRenderFailed() {
            // A render failure carries no SDK detail, so a fixed message is used.
            callbackRef.get()?.onShowError(
                ShowError(
                    AdAdapterShowErrors.OTHER,
                    "Ad render failed"
                )
            )
        }
    }
}
