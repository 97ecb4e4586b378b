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
import r2.b_2

@SuppressLint("SetJavaScriptEnabled")
class MraidWebView @SuppressLint("ClickableViewAccessibility") constructor(
    private val activity: Activity,
    private val content: String,
    private val state: MraidState,
    private val scope: CoroutineScope,
    receiver: CallbackSender,
    private val rendererSettings: RendererSettings
) {

    private val loadStarted = AtomicBoolean(false)
    private val audioManager by lazy {
        activity.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
    }
    private val displayMetrics by lazy {
        activity.resources.displayMetrics.toScreenSize()
    }
    private val placement by lazy {
        displayMetrics.getPlacement(activity)
    }
    private val volumeObserver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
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
        val webViewClient = MraidWebViewClient(scope, rendererSettings, displayMetrics, state, placement, NavigationTask(this@MraidWebView, receiver), MraidErrorHandler(receiver, this@MraidWebView))
        setWebViewClient(webViewClient)
        addJavascriptInterface(
            MraidCommandBridge(
                MraidEventHandler(
                    receiver = receiver,
                    mraidWebView = this@MraidWebView,
                    webView = this
                )
            ), "AndroidMraidInterface"
        )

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
    var delayedJob: b_2? = null

    fun cleanup() {
        runCatching {
            activity.unregisterReceiver(volumeObserver)
        }
        scope.launch(Dispatchers.Main) {
            webView.executeJavaScript(FireExposureChangeEvent(false, displayMetrics))
        }
        // With a session present, it is ended first and the web view is destroyed a second later
        delayedJob?.let {
            LoggerHolder.logger
            it.c()
            scope.launch {
                delay(1.seconds)
                withContext(Dispatchers.Main) {
                    webView.destroy()
                }
            }
        } ?: webView.destroy()
    }

    fun onPause() {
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
        scope.launch(Dispatchers.Main) {
            if (rendererSettings.preloadInBackground == true) {
                webView.executeJavaScript(SetState(MraidState.DEFAULT))
                delay(MraidTimeouts.DELAY)
            }
            if (state != MraidState.DEFAULT) {
                webView.executeJavaScript(SetState(state))
            }
        }
    }

    fun loadHtml() {
        if (!loadStarted.getAndSet(true)) {
            webView.loadDataWithBaseURL(
                "file:///android_asset/",
                buildString {
                    val omsdk = rendererSettings.omSettings.enabled
                    val htmlTag = "<html>"
                    val mraidScript = "mraid.js"
                    val content = content
                    val containsHtml = content.contains(htmlTag)
                    val containsMraid = content.contains(mraidScript)
                    if (!containsHtml) {
                        append(htmlTag)
                    }
                    if (!containsMraid) {
                        append("<script src=\"mraid.js\"></script>")
                    }
                    if (omsdk) {
                        append("<script src=\"omsdk_v1.js\"></script>")
                    }
                    append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no\">")
                    append("<style> body { margin: 0;padding: 0; } </style>")
                    append(content)
                    if (!containsHtml) {
                        append("</html>")
                    }
                }, "text/html", "UTF-8", null
            )
            activity.registerReceiver(volumeObserver, IntentFilter("android.media.VOLUME_CHANGED_ACTION"))
        }
    }
}
