/*
 * Adapts a Xiaomi rewarded video to FullpageAdProviderProxy using the same flow as the
 * interstitial adapter. initialize starts the SDK through XiaomiProxy, present weakly records the
 * callback and requests a load with a new listener, and show plays the stored ad. The listener
 * stores the loaded ad in the adapter and forwards shown, click, close, error and reward events to
 * the callback. Unlike the interstitial, showing involves no navigator step.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

import android.app.Activity
import androidx.annotation.VisibleForTesting
import app.ads.provider.FullpageAdProviderProxy
import app.ads.provider.LoadState
import app.ads.provider.ProxyCallback
import errors.LoadError
import errors.ShowError
import app.legislation.LegislationHandler
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd
import legislation.LegislationData
import java.lang.ref.WeakReference

/**
 * Rewarded video implementation for Xiaomi SDK
 *
 * @property params           placement parameters
 */
class XiaomiRewardVideoAdapter(private val params: Map<String, String>) : FullpageAdProviderProxy {

    private val placementData by lazy { XiaomiPlacementData.fromMap(params) }
    /**
     * Assigned by the listener when a load succeeds; a null value makes show report a show error.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var rewardVideoAd: MMRewardVideoAd? = null
    private var listener: RewardVideoAdListener? = null
    /**
     * Weak, so every forward is skipped once the caller's callback has been collected.
     */
    private var callbackRef: WeakReference<ProxyCallback>? = null

    /**
     * Clearing the field after destroy makes a later show fall into the show-error path.
     */
    override fun destroy() {
        rewardVideoAd?.destroy()
        rewardVideoAd = null
    }

    /**
     * The legislation arguments are ignored; only the appId and application context reach
     * XiaomiProxy.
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
     * Starts a load only; the result arrives through RewardVideoAdListener's loaded or load-error
     * callbacks.
     */
    override suspend fun present(activity: Activity, callback: ProxyCallback) {
        callbackRef = WeakReference(callback)
        listener = RewardVideoAdListener(WeakReference(this), callbackRef)
        XiaomiProxy.loadRewardVideo(activity, placementData, listener!!)
    }

    /**
     * onPresenting fires first, so a null ad yields onPresenting followed by onShowError.
     */
    override fun show(activity: Activity) {
        callbackRef?.get()?.onPresenting()

        rewardVideoAd?.run {
            showAd(activity)
        } ?: listener?.callbackRef?.get()?.onShowError(
            ShowError(
                AdAdapterShowErrors.OTHER,
                "show a null interstitial ad."
            )
        )
    }

    /**
     * Listener class for handling Xiaomi rewarded video load/show callbacks
     *
     * @property adapterRef     adapter reference
     * @property callbackRef    proxy callback to call in callback methods
     */
    private class RewardVideoAdListener(
        private val adapterRef: WeakReference<XiaomiRewardVideoAdapter>,
        val callbackRef: WeakReference<ProxyCallback>?
    ) : MMAdRewardVideo.RewardVideoAdListener, MMRewardVideoAd.RewardVideoAdInteractionListener {
        /**
         * The interaction listener is set before the ad is stored, so events still flow even if
         * the adapter has been collected, unlike the interstitial listener.
         */
        override fun onRewardVideoAdLoaded(rewardAd: MMRewardVideoAd) {
            rewardAd.setInteractionListener(this)
            adapterRef.get()?.rewardVideoAd = rewardAd
            callbackRef?.get()?.onLoad()
        }

        /**
         * The SDK code is mapped through XiaomiErrorCode, and the message is the error's toString.
         */
        override fun onRewardVideoAdLoadError(error: MMAdError) {
            callbackRef?.get()?.onLoadError(LoadError(XiaomiErrorCode.fetchAdaptersErrorCode(error.errorCode), error.toString()))
        }

        override fun onAdShown(rewardAd: MMRewardVideoAd) {
            callbackRef?.get()?.onShown()
        }

        /**
         * Errors during display become show errors; onDismissed is not sent for them.
         */
        override fun onAdError(rewardAd: MMRewardVideoAd, error: MMAdError) {
            callbackRef?.get()?.onShowError(ShowError(AdAdapterShowErrors.OTHER, "reward ad render fail, $error"))
        }

        /**
         * Completion and skipping are ignored; the reward is reported only from onAdReward.
         */
        override fun onAdVideoComplete(ad: MMRewardVideoAd) {
        }

        override fun onAdVideoSkipped(ad: MMRewardVideoAd?) {
        }

        override fun onAdClosed(ad: MMRewardVideoAd) {
            callbackRef?.get()?.onDismissed()
        }

        /**
         * The reward object is not forwarded, so the callback learns only that a reward was
         * earned.
         */
        override fun onAdReward(ad: MMRewardVideoAd, reward: MMAdReward) {
            callbackRef?.get()?.onRewarded()
        }

        override fun onAdClicked(rewardAd: MMRewardVideoAd) {
            callbackRef?.get()?.onClicked()
        }
    }
}
