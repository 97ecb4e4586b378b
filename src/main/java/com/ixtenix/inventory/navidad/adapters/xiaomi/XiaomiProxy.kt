/*
 * Wraps the Xiaomi mediation SDK behind one-time initialization and loaders for banner,
 * full-screen interstitial, reward video, splash and template ads. initialize reports its outcome
 * as a LoadState, and a success sets a flag that short-circuits later calls. Each loader builds an
 * MMAdConfig from the fixed sizes plus the caller's activity or container. It then creates the SDK
 * ad object for the placement, calls onCreate and then load, and returns that object. Load results
 * arrive only through the listener or callbacks passed in, never through the return value.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.Size
import android.view.ViewGroup
import app.ads.provider.LoadState
import com.ixtenix.inventory.api.core.BannerAdSizes
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdConfig.Orientation
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo
import com.xiaomi.ad.mediation.splashad.MMAdSplash
import com.xiaomi.ad.mediation.template.MMAdTemplate
import com.xiaomi.ad.mediation.template.MMTemplateAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object XiaomiProxy {

    /**
     * Written only by the SDK init callbacks; once true, initialize answers Initialized at once
     * and skips calling the SDK again.
     */
    private var initialized = false

    /**
     * Banner loads use bannerImageSize for their image dimensions, and interstitial and reward
     * video use the full-screen pair for both image and view.
     */
    val bannerImageSize = Size(640, 320)
    val bannerViewSize = Size(600, 90)
    val fullScreenImageSize = Size(1080, 1920)
    val fullScreenViewSize = Size(1080, 1920)

    /** The tallest banner the SDK lays out: the height of its banner view, in dp. */
    val maxBannerHeightDp: Int
        get() = bannerViewSize.height

    private var requestCode = 114

    /**
     * Overwrites any view size already on the config with the 600 by 90 default.
     */
    private fun setBannerViewSize(config: MMAdConfig) {
        config.apply {
            viewWidth = bannerViewSize.width
            viewHeight = bannerViewSize.height
        }
    }

    /**
     * Reports Initialized synchronously after an earlier success; otherwise the result comes later
     * from the SDK listener.
     */
    fun initialize(context: Context, appId: String, onResult: (body: LoadState) -> Unit) {
        if (initialized) {
            onResult(LoadState.Initialized)
            return
        }
        val appInfo = context.applicationInfo
        // A labelRes of 0 means the label has no string resource, so the literal nonLocalizedLabel
        // is used as the app name.
        val appName = if (appInfo.labelRes == 0) {
            appInfo.nonLocalizedLabel.toString()
        } else {
            context.getString(appInfo.labelRes)
        }
        MiMoNewSdk.init(
            context, appId, appName,
            MIMOAdSdkConfig.Builder().build(),
            object : IMediationConfigInitListener {
                override fun onSuccess() {
                    initialized = true
                    // A fresh success reports Loading with a 500 ms duration rather than
                    // Initialized; only later calls see Initialized.
                    onResult(LoadState.Loading(500L.toDuration(DurationUnit.MILLISECONDS)))
                }

                override fun onFailed(code: Int) {
                    // Clearing the flag on failure lets a later initialize call try the SDK again.
                    initialized = false
                    onResult(LoadState.Error(code.toString(), "Xiaomi did not initialize"))
                }
            })
    }

    suspend fun loadBanner(
        activity: Activity,
        placementData: XiaomiPlacementData,
        container: ViewGroup,
        listener: MMAdBanner.BannerAdListener,
        fixedBannerSize: BannerAdSizes? = null,
    ): MMAdBanner {
        // Config building, ad creation and load all run on the main dispatcher, so callers may
        // suspend here from any context.
        return withContext(Dispatchers.Main) {
            MMAdConfig().apply {
                imageWidth = bannerImageSize.width
                imageHeight = bannerImageSize.height
                supportDeeplink = true
                bannerActivity = activity
                bannerContainer = container

                // Without a fixed size the view width and height stay at MMAdConfig's defaults; a
                // fixed size of 320 by 50 dp sets viewWidth 320 and viewHeight 50.
                fixedBannerSize?.let {
                    viewWidth = it.widthDp
                    viewHeight = it.heightDp
                }
            }.let {
                MMAdBanner(activity, placementData.placement).apply {
                    // Every loader calls onCreate on the new ad object before load, and load
                    // receives the config built just above.
                    onCreate()
                    load(it, listener)
                }
            }
        }
    }

    suspend fun loadInterstitial(
        activity: Activity, placementData: XiaomiPlacementData,
        listener: MMAdFullScreenInterstitial.FullScreenInterstitialAdListener
    ): MMAdFullScreenInterstitial {
        return withContext(Dispatchers.Main) {
            MMAdConfig().apply {
                supportDeeplink = true
                imageWidth = fullScreenImageSize.width
                imageHeight = fullScreenImageSize.height
                viewWidth = fullScreenViewSize.width
                viewHeight = fullScreenViewSize.height

                insertActivity = activity

                // Orientation is taken once at load time from the current configuration, and any
                // value other than landscape, including undefined, selects vertical.
                if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    interstitialOrientation = Orientation.ORIENTATION_HORIZONTAL
                } else {
                    interstitialOrientation = Orientation.ORIENTATION_VERTICAL
                }
            }.let {
                MMAdFullScreenInterstitial(activity, placementData.placement).apply {
                    onCreate()
                    load(it, listener)
                }
            }
        }
    }

    suspend fun loadRewardVideo(
        activity: Activity,
        placementData: XiaomiPlacementData,
        listener: MMAdRewardVideo.RewardVideoAdListener,
    ): MMAdRewardVideo {
        return withContext(Dispatchers.Main) {
            MMAdConfig().apply {
                supportDeeplink = true
                imageWidth = fullScreenImageSize.width
                imageHeight = fullScreenImageSize.height
                viewWidth = fullScreenViewSize.width
                viewHeight = fullScreenViewSize.height

                rewardVideoActivity = activity
            }.let {
                MMAdRewardVideo(activity, placementData.placement).apply {
                    onCreate()
                    load(it, listener)
                }
            }
        }
    }

    internal suspend fun loadSplash(
        activity: Activity, placementData: XiaomiPlacementData, container: ViewGroup,
        listener: XiaomiSplashAdapter.SplashListener,
    ): MMAdSplash {
        return withContext(Dispatchers.Main) {
            // Splash sets no image or view size, so only the activity and container shape the
            // request.
            MMAdConfig().apply {
                supportDeeplink = true
                splashActivity = activity
                splashContainer = container
            }.let {
                MMAdSplash(activity, placementData.placement).apply {
                    onCreate()
                    load(it, listener)
                }
            }
        }
    }

    suspend fun loadTemplateAd(
        activity: Activity,
        placementData: XiaomiPlacementData,
        container: ViewGroup,
        onLoadSuccess: (MMTemplateAd) -> Unit,
        onLoadFailed: (Exception) -> Unit,
    ): MMAdTemplate {
        return withContext(Dispatchers.Main) {
            MMAdConfig().apply {
                // Template ads get only the container; unlike the other loaders, supportDeeplink
                // is not set here.
                templateContainer = container
            }.let {
                val listener = object : MMAdTemplate.TemplateAdListener {
                    // Only the first loaded template ad is reported
                    override fun onTemplateAdLoaded(list: List<MMTemplateAd>?) {
                        // A null or empty list calls neither onLoadSuccess nor onLoadFailed, so
                        // the caller hears nothing for that load.
                        list?.firstOrNull()?.let(onLoadSuccess)
                    }

                    override fun onTemplateAdLoadError(error: MMAdError) {
                        // The SDK error reaches the caller only as the message of a plain
                        // Exception, built from the error's toString.
                        onLoadFailed(Exception(error.toString()))
                    }
                }

                // The listener object is created per call, so each template load reports to its
                // own pair of callbacks.
                MMAdTemplate(activity, placementData.placement).apply {
                    onCreate()
                    load(it, listener)
                }
            }
        }
    }

}
