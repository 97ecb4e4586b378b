/*
 * Hosts the engine's player view and implements the engine-facing bindings itself. Lifecycle
 * callbacks go through numbered action objects, and the companion's section methods run the
 * framework parts; restart goes through a private helper because only an instance can call super.
 * The player is created in the create section and put into mainView by attachToUnity. A counter of
 * pause requests pauses and resumes it, and the destroy section removes it and quits it.
 * unityViewEnabled guards every player call except the resume in attachToUnity and the final quit.
 */
package com.ixtenix.felis

import com.ixtenix.felis.loadingscreen.ChinaAgeReminderActivity
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import activity.FragmentActivityBase
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.withResumed
import app.contracts.ContextAwareLoader
import app.injection.MainActivityComponent
import app.navigation2.NavigationBannerController
import app.window.ContentViewController
import ads.callbacks.AdLoadListener
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.LegacyEngineBinding
import com.ixtenix.engine.authentication.AuthenticationBinding
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.compliance.ComplianceBinding
import com.ixtenix.engine.countrymanager.CountryManagerBinding
import com.ixtenix.engine.filemanager.FileManagerBinding
import com.ixtenix.engine.gamecenter.GameCenterBinding
import com.ixtenix.engine.gamewall.GameWallBinding
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.engine.notifications.NotificationBinding
import com.ixtenix.engine.obstructions.DisplayObstructionsBinding
import com.ixtenix.engine.permissions.PermissionsBindingImpl
import com.ixtenix.engine.talkback.TalkbackBinding
import com.ixtenix.engine.userstate.UserStateBinding
import com.ixtenix.engine.usersupport.UserSupportBinding
import com.ixtenix.felis.ads.AdsApi
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.performance.AppStateMetadataTracker
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.share.Share
import com.ixtenix.felis.videogallery.core.FelisVideoGallery
import com.ixtenix.hankislands.mi.R
import com.unity3d.player.UnityPlayer
import listener.VideoGalleryAvailabilityListener
import logging.LoggerHolder
import org.slf4j.Logger

/**
 * The activity that hosts the game engine. Its layout (R.layout.main) holds the engine's view, the
 * loading screen and the navigation container; its fields are filled by MainActivityComponent.
 * Each lifecycle callback runs through the step classes MainActivityCreateAction and
 * MainActivityAction, which call back into the sections below.
 */
class MainActivity : FragmentActivityBase(), EngineBinding, LegacyEngineBinding, ChinaAgeReminderActivity {

    // ── Injected by MainActivityComponent.inject ──
    lateinit var engineMessenger: EngineMessenger
    lateinit var gameWallBinding: GameWallBinding
    lateinit var adsApi: AdsApi
    lateinit var inventoryBinding: InventoryBinding
    lateinit var analyticsTracker: AnalyticsTracker
    lateinit var complianceBinding: ComplianceBinding
    lateinit var felisBilling: Billing
    lateinit var billingBinding: BillingBinding
    lateinit var appStateMetadataTracker: AppStateMetadataTracker
    lateinit var authenticationBinding: AuthenticationBinding
    lateinit var gameCenterBinding: GameCenterBinding
    lateinit var bannerContainer: RelativeLayout
    lateinit var navigation: Navigation
    internal lateinit var navigationBannerController: NavigationBannerController
    lateinit var share: Share
    lateinit var loadingScreenBinding: LoadingScreenBinding
    lateinit var fileManagerBinding: FileManagerBinding
    lateinit var talkbackBinding: TalkbackBinding
    lateinit var permissionsBinding: PermissionsBindingImpl
    lateinit var displayObstructionsBinding: DisplayObstructionsBinding
    lateinit var notificationBinding: NotificationBinding
    lateinit var countryManagerBinding: CountryManagerBinding
    lateinit var userSupportBinding: UserSupportBinding
    lateinit var userStateBinding: UserStateBinding
    lateinit var contentViewController: ContentViewController
    /**
     * These are nullable with null defaults, unlike the lateinit fields above, so code that reads
     * them must handle their absence.
     */
    var largeScreenActivityHandler: Any? = null
    var serviceList: List<Any>? = null
    var contextAwareLoader: ContextAwareLoader? = null
    lateinit var connectivityObserver: ConnectivityObserver

    // ── Set up by the create section ──
    lateinit var mUnityPlayer: UnityPlayer
    lateinit var mainView: ConstraintLayout
    var adLoadListener: AdLoadListener? = null

    /**
     * How many pausePlayer calls (navigation shown, full-screen ad started...) are still waiting
     * for their resumePlayer; the player runs only while this is 0.
     */
    var pauseRequestCount = 0

    /** True once the engine's view has been attached to the main view. */
    var unityViewEnabled = false

    /** Last availability the video gallery reported, null before its first check. */
    var videoGalleryAvailable: Boolean? = null

    /** Built once, on first use (the injection step). */
    private val component: MainActivityComponent by lazy {
        // Uses the lazy default synchronized mode, so the component is built once even if two
        // threads ask at the same time. The result is cast, so any other return type fails here
        // with a ClassCastException.
        MainActivityAction(this, 3).invoke() as MainActivityComponent
    }

    /**
     * Looked up from FelisCore on every access rather than stored.
     */
    val performanceTracker get() = FelisCore.getPerformanceTracker()

    /** Navigation state changes reach the engine (and the banner) through this handler. */
    internal val navigationEngineHandler: Navigation.StateListener
        get() = navigationBannerController

    fun getActivityComponent(): MainActivityComponent = component

    fun contentViewController(): ContentViewController = contentViewController

    fun getLogger(): Logger = LoggerHolder.logger

    fun getUnityMessenger(): EngineMessenger = engineMessenger

    // A JVM name of its own: the property's getter already is getNavigation().
    @JvmName("navigationHost")
    fun getNavigation(): Navigation = navigation

    fun getCompliance() = FelisCore.getCompliance()

    /** The app lifecycle that MainActivityAction reports resume and pause to. */
    fun getEngine() = FelisCore.getAppLifecycle()

    // ── Lifecycle: each step runs through its action class ──

    override fun onCreate(savedInstanceState: Bundle?) {
        // No super call happens in this method; the framework part of onCreate is left to
        // runCreateSection, and Android rejects an onCreate that never reaches its superclass.
        MainActivityCreateAction(this, savedInstanceState, 0).invoke()
    }

    override fun onStart() {
        MainActivityAction(this, 0).invoke()
    }

    override fun onRestart() {
        MainActivityAction(this, 6).invoke()
    }

    override fun onResume() {
        // The framework part runs first and the action second; onPause below uses the reverse
        // order, running the action and the player pause before the framework part.
        fragmentActivityOnResume()
        MainActivityAction(this, 1).invoke()
    }

    override fun onPause() {
        MainActivityAction(this, 7).invoke()
        // The flag is checked because the player can be paused only while it is in the view.
        // pauseRequestCount is not changed, so an ordinary pause does not count as a request.
        if (unityViewEnabled) {
            mUnityPlayer.pause()
        }
        fragmentActivityOnPause()
    }

    override fun onStop() {
        MainActivityAction(this, 4).invoke()
    }

    override fun onDestroy() {
        MainActivityAction(this, 5).invoke()
    }

    /**
     * super.onRestart can be called only from an instance method, so runRestartSection in the
     * companion reaches it through this private member.
     */
    private fun activityOnRestart() {
        super.onRestart()
    }

    // ── Engine view ──

    /**
     * Puts the engine's view at the bottom of the main view (below the loading screen and the
     * navigation container) if it is not there yet, and lets the player run.
     */
    fun attachToUnity() {
        // addView throws for a child that already has a parent, so a repeat call skips the add; a
        // player with a different parent is left where it is.
        if (mUnityPlayer.parent == null) {
            mainView.addView(
                mUnityPlayer,
                0,
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        unityViewEnabled = true
        // Resumes without looking at pauseRequestCount, so open pause requests do not hold the
        // player back at this point.
        mUnityPlayer.resume()
        mUnityPlayer.requestFocus()
    }

    /**
     * The game runs full screen and keeps the screen on; on cutout devices it also draws into the
     * short-edge cutouts (the display obstructions binding reports them to the engine).
     */
    fun updateWindowFlags() {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // layoutInDisplayCutoutMode exists only from API 28, so older releases get just the two
        // flags. The change takes effect only when the attributes are set on the window again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }
    }

    /**
     * Waits until the activity is resumed, then aligns the banner container with the main view's
     * safe area (its padding, which edge-to-edge sets from the system bars and cutouts).
     */
    suspend fun setupBannerSafeArea() {
        // Suspends until the lifecycle is at least RESUMED. If the lifecycle is destroyed first,
        // withResumed throws and nothing below runs.
        withResumed {}
        // A container whose layout params carry no margins is left unchanged.
        val params = bannerContainer.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Each side takes the matching padding: a top padding of 96 px and a bottom padding of 48
        // px give margins of 96 px and 48 px.
        params.setMargins(mainView.paddingLeft, mainView.paddingTop, mainView.paddingRight, mainView.paddingBottom)
        bannerContainer.layoutParams = params
    }

    // ── EngineBinding ──

    override fun sendMessage(target: String, method: String, message: String) {
        // Goes straight to Unity's static UnitySendMessage with no queuing of its own.
        UnityPlayer.UnitySendMessage(target, method, message)
    }

    override fun pausePlayer() {
        // Every call is counted, even while the view is not enabled, so a request made before
        // attachToUnity still needs its own resumePlayer.
        pauseRequestCount++
        if (unityViewEnabled) {
            mUnityPlayer.pause()
        }
    }

    override fun resumePlayer() {
        // The count never goes below 0: two pauses followed by three resumes leave it at 0, and
        // the extra resume is ignored.
        if (pauseRequestCount > 0) {
            pauseRequestCount--
        }
        // All three conditions must hold: no open requests, the player in the view, and the
        // activity at least RESUMED. A resume request that arrives while the activity is in the
        // background therefore does not start the player.
        if (pauseRequestCount == 0 && unityViewEnabled && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            mUnityPlayer.resume()
        }
    }

    override fun showSettingsActivity() {}

    override fun quitWithCustomAd(): Boolean {
        return false
    }

    /**
     * Keeps what the video gallery reports about its availability on the activity.
     */
    class VideoGalleryListener(private val activity: MainActivity) : VideoGalleryAvailabilityListener {
        /**
         * Each report overwrites the previous value, so videoGalleryAvailable leaves null at the
         * first report and then holds only the latest one.
         */
        override fun onAvailabilityChanged(available: Boolean) {
            activity.getLogger().debug("Video gallery available: {}", available)
            activity.videoGalleryAvailable = available
        }
    }

    companion object {

        /**
         * The framework part of onCreate, then the layout and the engine's view, then the native
         * part (MainActivityCreateAction kind 1).
         */
        @JvmStatic
        fun runCreateSection(activity: MainActivity, savedInstanceState: Bundle?) {
            // The order matters. The framework create runs first, the layout is set before the
            // player is made, and mUnityPlayer is assigned before kind 1 runs, so the lateinit is
            // already set when that step runs.
            activity.fragmentActivityOnCreate(savedInstanceState)
            activity.setContentView(R.layout.main)
            activity.mUnityPlayer = UnityPlayer(activity)
            MainActivityCreateAction(activity, savedInstanceState, 1).invoke()
        }

        @JvmStatic
        fun runStartSection(activity: MainActivity) {
            activity.fragmentActivityOnStart()
        }

        @JvmStatic
        fun runRestartSection(activity: MainActivity) {
            activity.activityOnRestart()
        }

        @JvmStatic
        fun runStopSection(activity: MainActivity) {
            activity.fragmentActivityOnStop()
        }

        /**
         * Stops the engine's player for good before the framework part of onDestroy.
         */
        @JvmStatic
        fun runDestroySection(activity: MainActivity) {
            // The player is removed only if it was attached, and the flag is cleared so that later
            // guarded calls skip it. quit runs either way, because the player was built in the
            // create section even when it was never attached.
            if (activity.unityViewEnabled) {
                activity.mainView.removeView(activity.mUnityPlayer)
                activity.unityViewEnabled = false
            }
            activity.mUnityPlayer.quit()
            activity.fragmentActivityOnDestroy()
        }

        /**
         * Applies the orientation that compliance asks for once it is ready; null leaves the
         * current one.
         */
        @JvmStatic
        fun onOrientationChanged(activity: MainActivity, orientation: Int?) {
            // The value is used as an ActivityInfo screen-orientation constant. Setting it can
            // cause a configuration change that recreates the activity.
            if (orientation != null) {
                activity.requestedOrientation = orientation
            }
        }
    }
}
