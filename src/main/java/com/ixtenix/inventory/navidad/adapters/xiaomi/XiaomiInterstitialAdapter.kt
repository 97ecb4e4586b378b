/*
 * Adapts a Xiaomi full-screen interstitial to the FullpageAdProviderProxy contract. initialize
 * starts the SDK through XiaomiProxy with the placement's appId. present stores the proxy callback
 * and asks XiaomiProxy to load an interstitial with a fresh listener. show displays the loaded ad
 * and drives XiaomiNavigationHolder's navigator. The nested listener saves the loaded ad back into
 * the adapter and forwards each SDK event to the callback. Adapter, listener and callback are
 * linked only through weak references, so events are dropped once a referent is collected. The
 * expected order is initialize, present, show after onLoad, and finally destroy.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

import android.app.Activity
import androidx.annotation.VisibleForTesting
import app.HelperUtils
import app.ads.provider.FullpageAdProviderProxy
import app.ads.provider.LoadState
import app.ads.provider.ProxyCallback
import errors.LoadError
import errors.ShowError
import app.legislation.LegislationHandler
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd
import legislation.LegislationData
import java.lang.ref.WeakReference

/**
 * Fullpage implementation for Xiaomi SDK
 *
 * @property params   placement parameters
 */
class XiaomiInterstitialAdapter(private val params: Map<String, String>) : FullpageAdProviderProxy {

    /**
     * Parsed on first access, which happens in initialize or present rather than at construction.
     */
    private val placementData by lazy { XiaomiPlacementData.fromMap(params) }
    /**
     * Set only by the listener on a successful load; show treats null as nothing loaded and
     * reports a show error instead.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var interstitialAd: MMFullScreenInterstitialAd? = null
    /**
     * Replaced on every present; show reads the callback through it on the null-ad error path.
     */
    private var listener: InterstitialAdListener? = null
    /**
     * Held weakly so the adapter does not keep the caller's callback alive; every forward goes
     * through get() and is skipped once it is collected.
     */
    private var callbackRef: WeakReference<ProxyCallback>? = null

    /**
     * Clearing the field means a later show reports a show error rather than touching a destroyed
     * ad.
     */
    override fun destroy() {
        interstitialAd?.onDestroy()
        interstitialAd = null
    }

    /**
     * The legislation data and onError are not used; onInitialized is handed straight to
     * XiaomiProxy along with the application context.
     */
    override fun initialize(
        activity: Activity,
        data: LegislationData,
        onInitialized: (LoadState) -> Unit,
        onError: (LegislationHandler) -> Unit
    ) {
        XiaomiProxy.initialize(
            activity.applicationContext,
            placementData.appId,
            onInitialized
        )
    }

    /**
     * Only starts a load; the outcome arrives later through the listener's loaded or load-error
     * callbacks.
     */
    override suspend fun present(activity: Activity, callback: ProxyCallback) {
        callbackRef = WeakReference(callback)
        listener = InterstitialAdListener(WeakReference(activity), WeakReference(this), callbackRef)
        XiaomiProxy.loadInterstitial(activity, placementData, listener!!)
    }

    /**
     * onPresenting is sent before the ad is checked, so a null ad produces onPresenting followed
     * by onShowError.
     */
    override fun show(activity: Activity) {
        callbackRef?.get()?.onPresenting()

        // After showAd, the activity's navigation is pointed at the shared default navigator; the
        // listener calls onClose on that same navigator when the ad closes or fails to render.
        interstitialAd?.run {
            showAd(activity)
            val navigation = HelperUtils.getNavigation(activity)
            navigation.navigateWithArgs(XiaomiNavigationHolder.defaultNavigator)
            XiaomiNavigationHolder.defaultNavigator.navigate(activity)
        } ?: listener?.callbackRef?.get()?.onShowError(
            ShowError(
                AdAdapterShowErrors.OTHER,
                "show a null interstitial ad."
            )
        )

    }

    /**
     * Listener class for handling Xiaomi interstitial load/show callbacks
     *
     * @property activityRef    activity reference
     * @property adapterRef     adapter reference
     * @property callbackRef    proxy callback to call in callback methods
     */
    private class InterstitialAdListener(
        private val activityRef: WeakReference<Activity>,
        private val adapterRef: WeakReference<XiaomiInterstitialAdapter>,
        val callbackRef: WeakReference<ProxyCallback>?
    ) : MMAdFullScreenInterstitial.FullScreenInterstitialAdListener,
        MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener {
        /**
         * If the adapter was already collected, the ad is not stored and no interaction listener
         * is set, yet onLoad is still reported.
         */
        override fun onFullScreenInterstitialAdLoaded(ad: MMFullScreenInterstitialAd) {
            adapterRef.get()?.interstitialAd = ad
            adapterRef.get()?.interstitialAd?.setInteractionListener(this)
            callbackRef?.get()?.onLoad()
        }

        /**
         * The SDK error code is mapped through XiaomiErrorCode into the adapter's error set, and
         * the message is the error's toString.
         */
        override fun onFullScreenInterstitialAdLoadError(error: MMAdError) {
            callbackRef?.get()?.onLoadError(
                LoadError(
                    XiaomiErrorCode.fetchAdaptersErrorCode(error.errorCode),
                    error.toString()
                )
            )
        }

        override fun onAdClicked(ad: MMFullScreenInterstitialAd) {
            callbackRef?.get()?.onClicked()
        }

        /**
         * The navigator's onClose runs only while the activity is still reachable, pairing with
         * the navigate call made in show.
         */
        override fun onAdClosed(ad: MMFullScreenInterstitialAd) {
            callbackRef?.get()?.onDismissed()

            if (activityRef.get() != null) {
                XiaomiNavigationHolder.defaultNavigator.onClose()
            }
        }

        /**
         * Video completion and skipping produce no callback events.
         */
        override fun onAdVideoComplete(ad: MMFullScreenInterstitialAd) {
        }

        override fun onAdVideoSkipped(ad: MMFullScreenInterstitialAd) {
        }

        /**
         * A render failure becomes a show error and closes the navigator like onAdClosed, but
         * onDismissed is not sent.
         */
        override fun onAdRenderFail(ad: MMFullScreenInterstitialAd, code: Int, message: String) {
            callbackRef?.get()?.onShowError(ShowError(
                AdAdapterShowErrors.OTHER,
                "ad render fail, code = $code, message = $message"
            ))
            if (activityRef.get() != null) {
                XiaomiNavigationHolder.defaultNavigator.onClose()
            }
        }

        override fun onAdShown(ad: MMFullScreenInterstitialAd) {
            callbackRef?.get()?.onShown()
        }
    }
}
