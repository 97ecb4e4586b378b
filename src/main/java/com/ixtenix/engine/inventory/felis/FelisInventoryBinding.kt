/*
 * Bridges the game engine's ad requests to the ads API: the engine calls load, show and banner
 * methods here, and results go back as string messages sent to "NativeInterface" through the
 * engine messenger. Construction sets ad settings from the fold state and the paid status, then
 * registers listeners for fold changes and paid-state changes. Banner visibility is kept in an
 * atomic flag, and a coroutine job forwards banner size changes while the banner is shown; hiding
 * the banner cancels that job. Interstitial and rewarded shows record a show state before showing,
 * and record a closed state right away when the show did not start.
 */
package com.ixtenix.engine.inventory.felis

import android.content.Context
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.alipay.pay.ActivityArgs
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.ads.AdsApi
import com.ixtenix.felis.ads.banner.Banner
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.FelisBilling
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.core.performance.AppStateMetadataTracker
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.largescreen.api.FoldState
import com.ixtenix.felis.largescreen.api.LargeScreenApi
import com.ixtenix.hankislands.mi.R
import app.ads4.AdAdapterFactory
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import logging.LoggerHolder.logger
import org.slf4j.Marker
import org.slf4j.MarkerFactory
import javax.inject.Provider

class FelisInventoryBinding(
    private val activity: FragmentActivity,
    private val ads: AdsApi,
    private val bannerHostContainer: RelativeLayout,
    private val config: Config,
    private val engineMessenger: EngineMessenger,
    private val billingBinding: BillingBinding,
    private val analytics: AnalyticsTracker,
    private val appStateMetadataTracker: AppStateMetadataTracker,
    interstitialCrosspromoFactory: AdAdapterFactory,
    private val context: Context,
    private val promoNewsBinding: InventoryBinding.PromoNewsBinding,
    private val dreamBubbleBinding: dagger.Lazy<InventoryBinding.DreamBubbleBinding>,
    private val jsonParser: JsonParser,
    private val loadingScreenBinding: LoadingScreenBinding,
    largeScreen: LargeScreenApi?
) : InventoryBinding {

    /**
     * dagger.Lazy creates the binding on the first get() and returns that same instance on later
     * calls.
     */
    override fun getDreamBubble(): InventoryBinding.DreamBubbleBinding = dreamBubbleBinding.get()

    override fun getPromoNews() = promoNewsBinding

    private val logTag = "FelisInventoryBinding"
    private val marker: Marker = MarkerFactory.getMarker("FelisInventoryBinding")

    private var bannerJob: Job? = null
    /**
     * Written only by setBannerAdVisible and read by isBannerAdVisible.
     */
    private val bannerAdVisible = AtomicBoolean(false)

    init {
        // The first argument is true unless the fold state is OPENED. With no large-screen API,
        // null != OPENED, so it is also true.
        ads.updateAdSettings(
            largeScreen?.foldState?.value != FoldState.OPENED,
            billingBinding.isPaidUser,
            ActivityArgs.fromFactory(interstitialCrosspromoFactory)
        )

        // keep the ads informed about the device fold state
        largeScreen?.foldState?.let {
            // The collection runs in the activity's lifecycle scope, so it is cancelled when the
            // activity is destroyed.
            activity.lifecycleScope.launch {
                it.collect { state ->
                    ads.setBannerVisible(state != FoldState.OPENED)
                }
            }
        }

        config.observe {
            getCountryInfo()
        }.observe(activity) {
        }

        FelisBilling.instance.addPaidStateListener(object : Billing.PaidStateListener {
            override fun onPaidStateChanged(nowPaidUser: Boolean) {
                // isAdsEnabled is evaluated again here, and it reads billingBinding.isPaidUser.
                // When ads are off, the banner is hidden and the engine gets the inverse of
                // nowPaidUser; for example, nowPaidUser = true sends "false".
                if (!isAdsEnabled) {
                    setBannerAdVisible(false)
                    engineMessenger.sendMessage(
                        "NativeInterface", "_OnAdsEnabled", (!nowPaidUser).toString()
                    )
                }
            }
        })
    }

    override fun onNativeAdLoadFail(promoPlacementName: String, promoName: String, errorCode: String) {
    }

    override fun onNativeAdShow(promoPlacementName: String, promoName: String) {
    }

    override fun onNativeAdHide(promoPlacementName: String, promoName: String, reason: String) {
    }

    override fun onNativeAdClick(promoPlacementName: String, promoName: String) {
    }

    override fun startFetchingNativeAd(promoPlacementName: String, promoData: String) {
    }

    /**
     * For example, an enabled banner with a paid user and the resource flag true gives false,
     * while the same case with the flag false gives true.
     */
    override val isAdsEnabled: Boolean
        get() = ads.isBannerEnabled()
                && !(billingBinding.isPaidUser
                && context.resources.getBoolean(R.bool.felis_disable_ads_for_paid_user))

    override fun loadInterstitialAd() {
        FelisErrorReporting.reportBreadcrumb(logTag, "loadInterstitialAd")
        if (isAdsEnabled) {
            // Interstitial loading is gated on isAdsEnabled and is skipped silently when the ads
            // API has no interstitial component.
            ads.interstitialAds?.loadAd({})
        }
    }

    override fun loadRewardedAd() {
        FelisErrorReporting.reportBreadcrumb(logTag, "loadRewardedAd")
        // Unlike interstitials, the rewarded load does not check isAdsEnabled.
        ads.rewardedAds?.loadAd({})
    }

    override fun setBannerAdPosition(alignment: Int) {
        // The engine's integer is used as an ordinal index into Banner.Alignment, so a value
        // outside the enum's range throws ArrayIndexOutOfBoundsException.
        ads.banner.align(Banner.Alignment.values()[alignment])
    }

    override fun setBannerAdVisible(visible: Boolean) {
        logger.debug(
            marker, "setBannerAdVisible(visible=$visible)"
        )

        // This check applies only when showing the banner and only when the resource flag enables
        // it. It fails fast if the post-loading dialog has not yet been closed.
        if (visible && !loadingScreenBinding.isPostLoadingDialogClosed()
            && context.resources.getBoolean(R.bool.felis_set_banner_ad_visible_assert_enabled)
        ) {
            throw IllegalStateException("getAdManager().setBannerAdVisible(true) should not be called before _OnPostLoadingDialogClosed() is called")
        }
        // The else branch handles hide requests and also show requests made while ads are
        // disabled, so both end with the banner hidden.
        if (visible && isAdsEnabled) {
            bannerAdVisible.set(true)
            ads.banner.show(bannerHostContainer, {
                // forward banner size changes to the engine
                bannerJob = activity.lifecycleScope.launch {
                    // distinctUntilChanged drops repeated identical sizes. Each new size sends the
                    // height first and then the width.
                    it?.distinctUntilChanged()?.collect { (width, height) ->
                        engineMessenger.sendMessage("NativeInterface", "_SetBannerAdHeight", height.toString())
                        engineMessenger.sendMessage("NativeInterface", "_SetBannerAdWidth", width.toString())
                    }
                }
            }, {})
        } else {
            // The size-forwarding job is cancelled before hiding, so no size messages follow a
            // hide.
            bannerJob?.cancel()
            bannerAdVisible.set(false)
            ads.banner.hide()
        }
    }

    override fun isBannerAdVisible() = bannerAdVisible.get()

    override fun showInterstitialAd() {
        FelisErrorReporting.reportBreadcrumb(logTag, "showInterstitialAd")
        activity.lifecycleScope.launch {
            appStateMetadataTracker.track(AppStateMetadataTracker.AppState.INTERSTITIAL_SHOW)
        }

        // shown is null when interstitialAds is null, so the check below treats both null and
        // false as "not shown".
        val shown = ads.interstitialAds?.show({}, { _, success ->
            val interstitialAdCb = InterstitialAdCallback(success)
            // The success flag from the completion callback is wrapped in InterstitialAdCallback
            // and serialized to JSON for the engine.
            val returnCode = jsonParser.toJson(InterstitialAdCallback::class.java, interstitialAdCb)
            engineMessenger.sendMessage("NativeInterface", "_OnInterstitialStatus", returnCode)
        }, {})

        // This pairs the INTERSTITIAL_SHOW record above with a closed record when no interstitial
        // was actually shown.
        if (shown != true) {
            activity.lifecycleScope.launch {
                appStateMetadataTracker.track(AppStateMetadataTracker.AppState.INTERSTITIAL_CLOSED)
            }
        }
    }

    override fun showRewardedAd() {
        FelisErrorReporting.reportBreadcrumb(logTag, "showRewardedAd")
        activity.lifecycleScope.launch {
            appStateMetadataTracker.track(AppStateMetadataTracker.AppState.REWARDED_SHOW)
        }

        val shown = ads.rewardedAds?.show({}, { _, success ->
            val rewardedAdCb = RewardedAdCallback(success)
            // This follows the same pattern as interstitials: the success flag is serialized as
            // RewardedAdCallback JSON and sent as _OnRewardedStatus.
            val returnCode = jsonParser.toJson(RewardedAdCallback::class.java, rewardedAdCb)
            engineMessenger.sendMessage("NativeInterface", "_OnRewardedStatus", returnCode)
        }, {})

        // Covers both a false result and a missing rewarded component, recording REWARDED_CLOSED
        // right away.
        if (shown != true) {
            activity.lifecycleScope.launch {
                appStateMetadataTracker.track(AppStateMetadataTracker.AppState.REWARDED_CLOSED)
            }
        }
    }
}
