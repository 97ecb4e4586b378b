/*
 * Implements AdsApi by holding every ad format the activity uses, and drives the settings manager
 * and performance tracking. Calling updateAdSettings runs inventory setup through the tracker and
 * only then registers the controller as a lifecycle observer. After that, pause and resume are
 * forwarded as tracked actions, and destroy releases the settings manager.
 */
package com.ixtenix.felis.ads

import adlisteners.AdManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.ads.autonews.AutoNewsAds
import com.ixtenix.felis.ads.banner.AdjustableBanner
import com.ixtenix.felis.ads.banner.Banner
import com.ixtenix.felis.ads.dreambubble.DreamBubble
import com.ixtenix.felis.ads.talbevio.TalbeVio
import com.ixtenix.felis.ads.nat.NativeAd
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.performance.PerformanceTracker
import fullscreen.FullScreenAdsHandle
import app.HelperUtils
import ads.fullscreen.FullScreenAdsContract
import app.debug.LogFormats
import app.ads.provider.AdFactory
import ads.di.SplashAds

class AdsController(
    override val banner: Banner,
    val adjustableBanner: AdjustableBanner,
    override val interstitialAds: FullScreenAdsContract?,
    override val rewardedAds: rewarded.RewardedAds?,
    override val autoNews: AutoNewsAds,
    override val talbeVio: TalbeVio,
    override val dreamBubble: DreamBubble,
    override val splashAd: SplashAds,
    val nativeAd: NativeAd,
    val talkingTomAndFriendsTv: AdsApi.AdsHostListener,
    override val gameWallGrid: FullScreenAdsHandle,
    val settingsManager: AdManager?,
    val activity: FragmentActivity,
    val performanceTracker: PerformanceTracker,
    val lifecycle: Lifecycle,
    val config: Config
) : AdsApi, DefaultLifecycleObserver {

    /**
     * Banner support depends only on whether a settings manager was supplied; a null manager also
     * makes both visibility setters do nothing.
     */
    override fun isBannerEnabled(): Boolean {
        return settingsManager != null
    }

    override fun updateAdSettings(adapterMode: Boolean, isMrecMode: Boolean, externalAds: List<AdFactory?>?) {
        performanceTracker.track(
            "InitInventory",
            OfflineBannersInit(this, adapterMode, isMrecMode, externalAds)
        )
        // Registering here, not in the constructor, means no lifecycle callbacks reach this
        // controller until setup has been tracked.
        lifecycle.addObserver(this)
    }

    override fun setBannerVisible(visible: Boolean) {
        LogFormats.getLogger()
        HelperUtils.getInventoryMarker()
        // The second argument is 1 here and 0 in setDreamBubbleVisible, and that value is the only
        // thing telling the two setters apart.
        settingsManager?.updateSettings(SettingsUpdater(visible, 1))
    }

    override fun setDreamBubbleVisible(visible: Boolean) {
        LogFormats.getLogger()
        HelperUtils.getInventoryMarker()
        settingsManager?.updateSettings(SettingsUpdater(visible, 0))
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // With no settings manager there is nothing to release.
        settingsManager?.destroy()
    }

    override fun onPause(owner: LifecycleOwner) {
        // Pause and resume build the same action type, told apart only by 0 and 1.
        performanceTracker.track("OnPauseInventory", PauseResumeAction(this, 0))
    }

    override fun onResume(owner: LifecycleOwner) {
        performanceTracker.track("OnResumeInventory", PauseResumeAction(this, 1))
    }
}
