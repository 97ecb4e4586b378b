/*
 * Adapts a Xiaomi MMBannerAd to the app's BannerAdProviderProxy. initialize hands the placement's
 * app id to XiaomiProxy. present creates a white FrameLayout and asks XiaomiProxy to load a banner
 * into it with an XiaomiBannerListener. That listener writes the first loaded ad back onto this
 * adapter through a weak reference and relays SDK events to the ProxyCallback. show then renders
 * that stored ad into the container and returns the container. Both the adapter and the callback
 * are reached only through weak references, so events that arrive after either has been collected
 * are dropped.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import util.dpToPx as toPixels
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
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd
import com.xiaomi.ad.mediation.mimonew.R
import java.lang.ref.WeakReference
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import legislation.LegislationData

class XiaomiBannerAdapter(
    private val appServices: AppServices,
    private val placements: Map<String, String>,
    private val payload: Map<String, Any>,
) : BannerAdProviderProxy {

    private val placementData by lazy { XiaomiPlacementData.fromMap(placements) }
    private val payloadData by lazy { XiaomiPayloadData.initFromJson(payload) }
    /**
     * These 420x68 dp are used in three places: as the fixed banner size, as the container's pixel
     * size, and as the width of the maximum adaptive size.
     */
    private val adSize = BannerAdSizes.NORMAL.apply {
        widthDp = 420
        heightDp = 68
    }

    /**
     * Every use goes through ?.get(), so callbacks are silently skipped once the referent has been
     * collected.
     */
    private var callbackRef: WeakReference<ProxyCallback>? = null

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var bannerAd: MMBannerAd? = null

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var container: FrameLayout? = null

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var listener: XiaomiBannerListener? = null

    override fun getBannerSize(activity: Activity): BannerAdSizes {
        // Fixed mode returns the 420x68 size; otherwise the banner fills its parent, limited by
        // the activity's current obstruction state.
        return if (useFixedSize()) {
            adSize
        } else {
            BannerAdSizes.FIT_PARENT.apply { safeArea = appServices.getObstructionState(activity) }
        }
    }

    override fun getMaxAdaptiveSize(activity: Activity): BannerAdSizes {
        return BannerAdSizes.MAX_ADAPTIVE.apply {
            widthDp = adSize.widthDp
            // Height comes from XiaomiProxy while width stays tied to the fixed banner width.
            heightDp = XiaomiProxy.maxBannerHeightDp
        }
    }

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

        val fixedSize = useFixedSize()
        container = FrameLayout(activity).apply {
            setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.mimo_adWhite
                )
            )
            // Only fixed mode pins the container to pixel dimensions; in fit-parent mode the
            // layout params are left for the host to set.
            if (fixedSize) {
                layoutParams = FrameLayout.LayoutParams(
                    adSize.widthDp.toPixels(),
                    adSize.heightDp.toPixels()
                )
            }
        }

        // The listener holds this adapter weakly so it can set bannerAd when the load finishes
        // without keeping the adapter alive.
        listener = XiaomiBannerListener(WeakReference(this), callbackRef)
        XiaomiProxy.loadBanner(
            activity, placementData, container!!, listener!!,
            if (fixedSize) adSize else null,
        )
    }

    override fun show(): View? {
        // onPresenting fires even when no ad has loaded, in which case the container is returned
        // empty.
        callbackRef?.get()?.onPresenting()
        // bannerAd is set only by the listener's load callback, so in the normal flow a non-null
        // ad means present has already assigned the listener.
        bannerAd?.show(listener!!)
        return container
    }

    override fun destroy() {
        // Only the SDK ad is released; the container, listener and callback references stay set.
        bannerAd?.destroy()
    }

    /**
     * Returns true if any one of the three conditions holds. For example, if adaptive banners are
     * enabled, the payload does not disable them, but smart banners are off, the result is true
     * and the 420x68 size is used.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun useFixedSize(): Boolean =
        !appServices.cacheService.settings.isAdaptiveBannersEnabled
                || payloadData.disableAdaptiveBanners
                || !appServices.cacheService.settings.isSmartBannerEnabled

    class XiaomiBannerListener(
        private val adapterRef: WeakReference<XiaomiBannerAdapter?>,
        private val callbackRef: WeakReference<ProxyCallback>?
    ) : MMAdBanner.BannerAdListener, MMBannerAd.AdBannerActionListener {

        override fun onBannerAdLoaded(list: MutableList<out MMBannerAd>) {
            // onLoad is reported before the ad is stored; an empty list leaves bannerAd null.
            callbackRef?.get()?.onLoad()
            adapterRef.get()?.apply {
                bannerAd = list.firstOrNull()
            }
        }

        override fun onBannerAdLoadError(error: MMAdError) {
            callbackRef?.get()?.onLoadError(
                LoadError(
                    XiaomiErrorCode.fetchAdaptersErrorCode(error.errorCode),
                    buildString {
                        append("code = ")
                        append(error.errorCode)
                        append(", external =  ")
                        append(error.externalErrorCode)
                        append(", message = ")
                        append(error.errorMessage)
                    }
                ))
        }

        override fun onAdShow() {
            callbackRef?.get()?.onShown()
        }

        /**
         * A render failure is reported as a show error rather than a load error, with the SDK's
         * code and message.
         */
        override fun onAdRenderFail(i: Int, message: String) {
            callbackRef?.get()?.onShowError(ShowError(AdAdapterShowErrors.OTHER, buildString {
                append("code:")
                append(i)
                append(", message:")
                append(message)
            }))
        }

        override fun onAdClicked() {
            callbackRef?.get()?.onClicked()
        }

        override fun onAdDismissed() {
            callbackRef?.get()?.onDismissed()
            // This clears every child of the container's parent, not just the container, and only
            // while the adapter is still reachable.
            adapterRef.get()?.apply {
                (container?.parent as? ViewGroup)?.removeAllViews() // Remove ads
            }
            // After any dismissal, banners enter a 30-second cooldown.
            AdStopPolicy.startCooldown(AdTypes.BANNER, 30.toDuration(DurationUnit.SECONDS))
        }
    }
}
