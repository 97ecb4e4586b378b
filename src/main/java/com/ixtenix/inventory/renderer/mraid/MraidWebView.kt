/*
 * Wraps an Android WebView that renders MRAID ad markup and keeps the page informed of native
 * events. loadHtml wraps the creative in an HTML shell that pulls in mraid.js, and the OM SDK
 * script when required, then registers a volume receiver. The web view client and a JavaScript
 * interface route page activity back through the callback sender. Lifecycle calls push state,
 * exposure and volume changes into the page from main-dispatcher coroutines through the two
 * executeJavaScript extensions. Each extension waits out a timeout and then posts its script to
 * the view; cleanup destroys the view, so it is meant to come last.
 */
package com.ixtenix.inventory.renderer.mraid

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.AudioManager
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import com.ixtenix.felis.navigation.impl.NavigationTask
import com.ixtenix.inventory.renderer.common.CallbackSender
import com.ixtenix.inventory.renderer.common.RendererSettings
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import com.iab.omid.library.outfit7.adsession.AdSession
import com.ixtenix.inventory.renderer.mraid.MraidCommand2.FireAudioVolumeChangeEvent
import com.ixtenix.inventory.renderer.mraid.MraidCommand2.FireExposureChangeEvent
import com.ixtenix.inventory.renderer.mraid.MraidCommand2.SetState
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

@SuppressLint("SetJavaScriptEnabled")
class MraidWebView @SuppressLint("ClickableViewAccessibility") constructor(
    internal val activity: Activity,
    internal val content: String,
    internal val state: MraidState,
    private val scope: CoroutineScope,
    receiver: CallbackSender,
    internal val rendererSettings: RendererSettings
) {

    /**
     * Guards loadHtml so the page is loaded and the volume receiver registered at most once per
     * instance, even when several threads call it.
     */
    private val loadStarted = AtomicBoolean(false)
    private val audioManager by lazy {
        activity.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
    }
    /**
     * Forced on first read, which happens while the webView initializer builds the client below.
     */
    private val displayMetrics by lazy {
        MraidLazyValue(this, 1).invoke() as MraidScreenSize
    }
    internal val placement by lazy {
        MraidLazyValue(this, 2).invoke() as MraidPlacement
    }
    /**
     * Converts the music stream volume to a percentage for the page; e.g. volume 7 of max 15 gives
     * 700 / 15 = 46.67, rounded to 47. It is registered only in loadHtml, so webView is already
     * built whenever this fires.
     */
    private val volumeObserver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // equals on a nullable receiver returns false for a null intent or action, so those
            // broadcasts are ignored.
            if (intent?.action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                // Volume is read on the broadcast thread, but the script goes out from a
                // main-dispatcher coroutine after executeJavaScript's default 100 ms wait.
                scope.launch(Dispatchers.Main) {
                    webView.executeJavaScript(FireAudioVolumeChangeEvent(((volume * 100.0f) / maxVolume).roundToInt()))
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "ResourceType", "ClickableViewAccessibility")
    val webView = WebView(activity).apply {
        id = 9999
        setBackgroundColor(Color.TRANSPARENT)
        with(settings) {
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            javaScriptEnabled = true
            useWideViewPort = false
            loadWithOverviewMode = true
            domStorageEnabled = true
            allowFileAccess = false
            setSupportZoom(false)
        }
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // The client and the JavaScript bridge share the same callback sender; the lambda builds
        // and runs a navigation task for this wrapper whenever the client invokes it.
        val webViewClient = MraidWebViewClient(scope, rendererSettings, displayMetrics, state, placement, { NavigationTask(this@MraidWebView, receiver, 4).invoke() }, MraidErrorHandler(receiver, this@MraidWebView))
        setWebViewClient(webViewClient)
        // Page scripts reach native code under the name AndroidMraidInterface, handled with both
        // this wrapper and the raw WebView.
        addJavascriptInterface(
            MraidCommandBridge(
                MraidEventHandler(
                    eventSender = receiver,
                    mraidWebView = this@MraidWebView,
                    nativeWebView = this
                )
            ), "AndroidMraidInterface"
        )

        // Only ACTION_DOWN is reported to the client; returning false leaves the event unconsumed,
        // so the WebView still handles scrolling and taps itself.
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    webViewClient.onWebKitTouched()
                }
                else -> {}
            }
            false
        }
    }

    var onReady: (() -> Unit)? = null
    var onClose: (() -> Unit)? = null
    /**
     * When null, cleanup destroys the web view at once.
     */
    var delayedJob: AdSession? = null

    fun cleanup() {
        // runCatching absorbs the exception unregisterReceiver throws when the receiver was never
        // registered, e.g. loadHtml never ran or cleanup runs twice.
        runCatching {
            activity.unregisterReceiver(volumeObserver)
        }
        // Tells the page it is no longer exposed as teardown begins.
        scope.launch(Dispatchers.Main) {
            webView.executeJavaScript(FireExposureChangeEvent(false, displayMetrics))
        }
        // With a session present, it is ended first and the web view is destroyed a second later
        delayedJob?.let {
            LoggerHolder.logger
            it.finish()
            scope.launch {
                delay(1.seconds)
                withContext(Dispatchers.Main) {
                    webView.destroy()
                }
            }
        } ?: webView.destroy()
    }

    fun onPause() {
        // executeJavaScript suspends through its delay and queues the script before
        // webView.onPause is called; onResume reverses the order, so the view runs again before
        // the page hears it is exposed.
        scope.launch(Dispatchers.Main) {
            webView.executeJavaScript(FireExposureChangeEvent(false, displayMetrics))
            webView.onPause()
        }
    }

    fun onResume() {
        scope.launch(Dispatchers.Main) {
            webView.onResume()
            webView.executeJavaScript(FireExposureChangeEvent(true, displayMetrics))
        }
    }

    fun onShow() {
        // With background preloading the page is first set to DEFAULT and given DELAY to settle,
        // then the real state is pushed unless it is DEFAULT. Without preloading and with state
        // DEFAULT, nothing is sent.
        scope.launch(Dispatchers.Main) {
            if (rendererSettings.preloadInBackground == true) {
                webView.executeJavaScript(SetState(MraidState.DEFAULT))
                delay(DELAY)
            }
            if (state != MraidState.DEFAULT) {
                webView.executeJavaScript(SetState(state))
            }
        }
    }

    fun loadHtml() {
        // getAndSet lets only the first caller through; later calls do nothing.
        if (!loadStarted.getAndSet(true)) {
            // This base URL lets the relative mraid.js and omsdk_v1.js sources resolve to the
            // app's assets folder.
            webView.loadDataWithBaseURL(
                "file:///android_asset/",
                buildString {
                    val omsdk = rendererSettings.omSettings.omRequired
                    val htmlTag = "<html>"
                    val mraidScript = "mraid.js"
                    val content = content
                    // Both checks are plain case-sensitive substring matches on the creative text.
                    val containsHtml = content.contains(htmlTag)
                    val containsMraid = content.contains(mraidScript)
                    if (!containsHtml) {
                        append(htmlTag)
                    }
                    // A creative that mentions mraid.js anywhere gets no extra script tag.
                    if (!containsMraid) {
                        append("<script src=\"mraid.js\"></script>")
                    }
                    if (omsdk) {
                        append("<script src=\"omsdk_v1.js\"></script>")
                    }
                    // These tags are appended before the creative, so for a full document they
                    // land ahead of its own html tag.
                    append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no\">")
                    append("<style> body { margin: 0;padding: 0; } </style>")
                    append(content)
                    if (!containsHtml) {
                        append("</html>")
                    }
                }, "text/html", "UTF-8", null
            )
            // Registered only after loading starts; cleanup unregisters it.
            activity.registerReceiver(volumeObserver, IntentFilter("android.media.VOLUME_CHANGED_ACTION"))
        }
    }
}

/**
 * Maps each bridge command to a call on the page's ord.mraid.util object, with params spliced into
 * the URL text as they are. A null timeout skips the wait.
 */
suspend fun WebView.executeJavaScript(command: MraidJavaScriptCommand, timeout: Duration? = 100.milliseconds) {
    // Waits off the main thread before the command is posted to the web view
    timeout?.let {
        withContext(Dispatchers.Default) {
            delay(it.inWholeMilliseconds)
        }
    }
    // post runs the block on the view's UI thread, so loadUrl is called there whatever thread the
    // coroutine resumed on.
    post {
        when (command) {
            is MraidJavaScriptCommand.OnReadyCommand -> loadUrl("javascript:ord.mraid.util.onReady();")

            is MraidJavaScriptCommand.CloseCommand -> loadUrl("javascript:ord.mraid.util.close();")
            is MraidJavaScriptCommand.AddEventListenerCommand -> loadUrl("javascript:ord.mraid.util.addEventListener(${command.params});")
            is MraidJavaScriptCommand.IsViewableCommand -> loadUrl("javascript:ord.mraid.util.isViewable();")
            is MraidJavaScriptCommand.MaxSizeCommand -> loadUrl("javascript:ord.mraid.util.maxSize(${command.params});")
            is MraidJavaScriptCommand.PlacementCommand -> loadUrl("javascript:ord.mraid.util.placement(${command.params});")
            is MraidJavaScriptCommand.ScreenSizeCommand -> loadUrl("javascript:ord.mraid.util.screenSize(${command.params});")
            is MraidJavaScriptCommand.StateCommand -> loadUrl("javascript:ord.mraid.util.state(${command.params});")
            is MraidJavaScriptCommand.SupportsCommand -> loadUrl("javascript:ord.mraid.util.supports(${command.params});")
            is MraidJavaScriptCommand.OpenUrlCommand -> loadUrl("javascript:ord.mraid.util.openUrl(${command.params});")
        }
    }
}

/**
 * Runs a standard mraid.* statement in the web view, after the same wait as the bridge commands.
 */
internal suspend fun WebView.executeJavaScript(command: MraidCommand2, timeout: Duration? = 100.milliseconds) {
    timeout?.let {
        withContext(Dispatchers.Default) {
            delay(it.inWholeMilliseconds)
        }
    }
    // The script text comes from the command itself, and the null callback discards whatever the
    // page returns.
    post { evaluateJavascript(command.toScript(), null) }
}
