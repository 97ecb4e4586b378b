/*
 * Shows a splash screen that plays a Lottie animation, optionally with a sound, and then opens the
 * screen given by createNextIntent. onCreate first drops duplicate launches, then looks up its
 * resources by name and starts preparing the audio in the background. onStart launches the
 * animation coroutine and onStop cancels it. The end of the animation, or a fixed wait when there
 * is no animation resource, calls launchNextScreen. That call proceeds only while the activity is
 * resumed; otherwise it sets a flag that onResume consumes. startCount makes only the first start
 * play the animation, and later starts go straight to the next screen.
 */
package com.ixtenix.felis.publisher.core

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Intent
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.util.DeviceUtils
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.largescreen.api.LargeScreenHandlerFactory
import com.ixtenix.hankislands.mi.R
import app.di.AppComponent
import analytics.events.PromoEvent
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import logging.LoggerHolder
import app.window.ContentViewController
import app.window.applyEdgeToEdge

@SuppressLint("CustomSplashScreen")
abstract class BaseSplashActivity : AppCompatActivity() {

    private lateinit var animationView: LottieAnimationView
    /**
     * Resolved by name in onCreate; getIdentifier yields 0 when the raw resource is absent, which
     * selects the timed fallback in startAnimation.
     */
    private var lottieResId: Int = ZERO
    /**
     * Same lookup for the optional sound; 0 means no audio is prepared at all.
     */
    private var audioResId: Int = ZERO
    /**
     * Created off the main thread by prepareAudioPlayer and stays null if creation fails, so every
     * use goes through a safe call.
     */
    private var audioPlayer: MediaPlayer? = null
    /**
     * Pending audio preparation; the coroutine clears its own reference when done, so
     * startAnimation awaits it only while it is still running.
     */
    private var audioLoader: Deferred<Unit>? = null
    /**
     * Counts animation starts; after the first, a new onStart skips the animation and moves on to
     * the next screen.
     */
    private var startCount = 0
    /**
     * Kept so stopAnimation can cancel a start that is still waiting for audio or for the fallback
     * delay.
     */
    private var animationJob: Job? = null

    /**
     * True between onResume and onPause; launchNextScreen starts the next activity only while this
     * holds.
     */
    private var resumed = false
    /**
     * Set when the next screen was due while not resumed; onResume clears it and retries.
     */
    private var pendingFinish = false

    /**
     * Subclasses supply the activity to open when the splash finishes; it is called each time
     * launchNextScreen proceeds.
     */
    abstract fun createNextIntent(): Intent

    private val contentController = ContentViewController(this)
    private val largeScreenHandler = LargeScreenHandlerFactory.create(activity = this)
    private val startupHelper = PublisherComponent()

    /**
     * The large-screen handler is told before the superclass handles the change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        largeScreenHandler.handleLifecycleEvent("onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
    }

    @SuppressLint("DiscouragedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val analytics = FelisCore.analytics()
        val shouldFinishDuringCreate =
            when {
                // Example: a launch carrying FLAG_ACTIVITY_NEW_DOCUMENT removes this task and
                // starts the app's launch intent with SINGLE_TOP and CLEAR_TOP, so the user lands
                // on the usual entry point instead of a separate splash document.
                intent.flags and Intent.FLAG_ACTIVITY_NEW_DOCUMENT != 0 -> {
                    // Relaunch the app instead of opening the splash screen as a new document.
                    finishAndRemoveTask()
                    val intent =
                        packageManager.getLaunchIntentForPackage(packageName)!!.apply {
                            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }
                    startActivity(intent)
                    // Below API 34 the zero transition suppresses the activity animation; newer
                    // versions skip the deprecated call.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        @Suppress("DEPRECATION")
                        (overridePendingTransition(0, 0))
                    }
                    LoggerHolder.logger.debug("Terminating BaseSplashActivity due to new document.")
                    analytics.logEvent(
                        PromoEvent("NEW_DOCUMENT", null, 0),
                    )
                    true
                }

                // A splash that is not the task root means other activities sit below it; the base
                // and top activity names of the first app task are logged and sent as event fields
                // to record what was there.
                !isTaskRoot -> {
                    finish()
                    val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                    val runningTasks = activityManager.getAppTasks()
                    val currentTask = runningTasks.firstOrNull()
                    val taskInfo = currentTask?.taskInfo
                    val activityNames = taskInfo?.let {
                        Pair(it.baseActivity?.className, it.topActivity?.className)
                    }
                    LoggerHolder.logger.debug(
                        "Terminating BaseSplashActivity due to task root mismatch: " +
                            "${activityNames?.first}, ${activityNames?.second}",
                    )
                    analytics.logEvent(
                        PromoEvent(
                            activityNames?.first,
                            activityNames?.second,
                            0,
                        ),
                    )
                    true
                }

                else -> false
            }

        // Both early-exit branches already called finish, so returning here skips the layout,
        // audio and startup work.
        if (shouldFinishDuringCreate) {
            LoggerHolder.logger.debug(SplashMarkers.marker, "onCreate - finishing immediately, already running")
            FelisErrorReporting.reportBreadcrumb(
                SplashMarkers.marker.name,
                "onCreate (engine part) - finishing immediately, already running",
            )
            return
        }

        setContentView(R.layout.activity_splash)
        animationView = findViewById(R.id.animation)
        // Resources are looked up by name, so the layout works whether or not the app ships them.
        @SuppressLint("DiscouragedApi")
        lottieResId = resources.getIdentifier("felis_splash_screen_lottie_animation", "raw", packageName)
        audioResId = resources.getIdentifier("felis_splash_screen_audio", "raw", packageName)
        // Audio preparation starts now so it can overlap the rest of start-up.
        if (audioResId != 0) {
            audioLoader = lifecycleScope.async {
                prepareAudioPlayer()
                audioLoader = null
            }
        }

        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 the listed device models keep the default exit; every other device at API
            // 33 or above uses the custom exit animation listener.
            if (Build.VERSION.SDK_INT == 33 &&
                Build.MODEL in arrayOf(
                    "CPH2325", "CPH2219", "SM-A032F", "SM-A032M", "RMX3710", "RMX3195", "moto g13", "moto g23",
                )
            ) {
                LoggerHolder.logger.debug("SplashScreen exit animation disabled.")
            } else {
                splashScreen.setOnExitAnimationListener(SplashExitAnimation.listener)
            }
        }

        val contentView = findViewById<View>(R.id.root_view)
        contentController.setContentView(contentView)
        // Orientation requests from the large-screen handler go straight to the superclass
        // implementation.
        largeScreenHandler.setRequestedOrientationHandler { orientation ->
            super.setRequestedOrientation(orientation)
        }

        // Run startup tasks only if the SDK is not disabled.
        run disabledSdkGuard@{
            val appContext = applicationContext
            if (DeviceUtils.isSdkDisabled(appContext)) {
                return@disabledSdkGuard
            }

            // Both setup steps are posted to the main looper, so they run after onCreate returns,
            // crash handling first and compliance second, in posting order.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                startupHelper.setUpCrashHandler(appContext)
            }
            handler.post {
                startupHelper.setUpCompliance(appContext)
            }
        }

        // Record that the animated splash screen was shown.
        FelisErrorReporting.addMetadata("O7", "animatedSplashScreenShown", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release runs on a background dispatcher; nothing happens when no player was created.
        releaseAudioPlayer()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LoggerHolder.logger.debug(SplashMarkers.marker, "Splash activity onNewIntent")

        // Update activity intent.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        applyEdgeToEdge(contentController.contentView)
        // The retry is posted rather than called inline, so it runs after onResume has completed.
        if (pendingFinish) {
            LoggerHolder.logger.debug(SplashMarkers.marker, "Splash activity resuming because of pending finish.")
            pendingFinish = false
            android.os.Handler(Looper.getMainLooper()).post {
                launchNextScreen()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        animationJob = lifecycleScope.launch {
            startAnimation()
            animationJob = null
        }
    }

    override fun onStop() {
        super.onStop()
        lifecycleScope.launch { stopAnimation() }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        contentController.setImmersiveMode(hasFocus)
    }

    /**
     * Ties the sound to the animation: the sound starts with it, the animation's end moves on, and
     * a cancel stops the sound and detaches this listener.
     */
    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            LoggerHolder.logger.debug(SplashMarkers.marker, "Lottie animation starts")
            audioPlayer?.start()
        }

        override fun onAnimationEnd(animation: Animator) {
            LoggerHolder.logger.debug(SplashMarkers.marker, "Lottie animation ends")
            launchNextScreen()
        }

        override fun onAnimationCancel(animation: Animator) {
            LoggerHolder.logger.debug(SplashMarkers.marker, "Lottie animation cancelled")
            audioPlayer?.stop()
            animationView.removeAnimatorListener(this)
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Example: the animation ends while another activity covers the splash, so resumed is false;
     * pendingFinish becomes true, and the next onResume posts this method again, which then starts
     * the next intent and finishes.
     */
    private fun launchNextScreen() {
        if (!resumed) {
            LoggerHolder.logger.debug(SplashMarkers.marker, "Splash activity pending finish.")
            pendingFinish = true
            return
        }

        LoggerHolder.logger.debug(SplashMarkers.marker, "Splash activity starts next activity and finishes.")
        startActivity(createNextIntent())
        finish()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            @Suppress("DEPRECATION")
            (overridePendingTransition(0, 0))
        }
    }

    private fun releaseAudioPlayer() {
        // The player is captured as a local before the launch, so the coroutine releases that
        // exact instance.
        audioPlayer?.let { player ->
            // Released in the global scope so that it outlives the activity.
            @OptIn(DelicateCoroutinesApi::class)
            GlobalScope.launch(AppComponent.instance().backgroundDispatcher()) {
                LoggerHolder.logger.debug(SplashMarkers.marker, "releasing audio player (coroutine)")
                player.release()
                audioPlayer = null
            }
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    private suspend fun prepareAudioPlayer() {
        withContext(AppComponent.instance().backgroundDispatcher()) {
            LoggerHolder.logger.debug(SplashMarkers.marker, "preparing audio player (coroutine)")
            // MediaPlayer.create returns null on failure, which leaves audioPlayer null and
            // playback is skipped.
            audioPlayer = MediaPlayer.create(this@BaseSplashActivity, audioResId)?.apply {
                isLooping = false
            }

            // If the activity scope was cancelled during creation, the player that was just made
            // is released at once.
            if (isActive) {
                LoggerHolder.logger.debug(SplashMarkers.marker, "audio player prepared (coroutine)")
            } else {
                LoggerHolder.logger.debug(SplashMarkers.marker, "audio player cancelled while preparing (coroutine)")
                releaseAudioPlayer()
            }
        }
    }

    private suspend fun startAnimation() {
        withContext(Dispatchers.Main) {
            // A later call, for example after onStop cancelled the first run and onStart ran
            // again, skips the replay and goes straight to the next screen.
            if (startCount != 0) {
                LoggerHolder.logger.debug(SplashMarkers.marker, "not starting animation (coroutine)")
                launchNextScreen()
                return@withContext
            }
            LoggerHolder.logger.debug(SplashMarkers.marker, "starting animation (coroutine)")
            startCount++

            if (lottieResId <= 0) {
                LoggerHolder.logger.debug(SplashMarkers.marker, "has to wait for no lottie (coroutine)")
                delay(2000L)
                launchNextScreen()
                return@withContext
            }

            animationView.setAnimation(lottieResId)
            animationView.addAnimatorListener(animatorListener)
            // Waits at most 1000 ms for the audio; on timeout or failure the animation still
            // plays, without sound if the player is not ready.
            withTimeoutOrNull(1000L) { audioLoader?.await() } // Play even when loading failed.
            LoggerHolder.logger.debug(SplashMarkers.marker, "starting animation #: (coroutine)")
            animationView.playAnimation()
        }
    }

    private fun stopAnimation() {
        LoggerHolder.logger.debug(SplashMarkers.marker, "stopping animation (coroutine)")
        // Cancels a start still in progress and then the Lottie playback; the cancel callback on
        // the listener stops the sound.
        animationJob?.apply {
            cancel()
            animationJob = null
        }
        // This guard matches startAnimation: with no resource, nothing was set on the view.
        if (lottieResId > 0) {
            animationView.cancelAnimation()
        }
    }

    /** Applies an orientation the large-screen handler asks for; null leaves the current one. */
    private fun applyRequestedOrientation(orientation: Int?) {
        if (orientation != null) {
            super.setRequestedOrientation(orientation)
        }
    }

    companion object {
        const val ZERO = 0

        /** The large-screen handler's orientation requests (com.evvavex.core.ActionHandler kind 8). */
        @JvmStatic
        fun onOrientationChanged(activity: BaseSplashActivity, orientation: Int?) {
            // Forwards to the private method so code outside the activity can apply an
            // orientation.
            activity.applyRequestedOrientation(orientation)
        }
    }
}
