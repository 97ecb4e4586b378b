/*
 * Shows an MRAID creative in an MraidWebView and turns the web view's callback codes into listener
 * calls. load builds the primary web view, which show then needs. For interstitials, show hands
 * that view to FullscreenRendererActivity. For inline placement, show returns the view and
 * observes the host lifecycle. An EXPAND event sets state to EXPANDED and type to INTERSTITIAL,
 * then runs show again on the main dispatcher; that run builds a second web view from the first
 * one's content. cleanup clears both views.
 */
package com.ixtenix.inventory.renderer.mraid

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.inventory.renderer.common.toPair
import com.ixtenix.inventory.renderer.common.CallbackSender
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer.common.RendererContent
import com.ixtenix.inventory.renderer.common.RendererEvent
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.inventory.renderer.legacy.O7InventoryRendererListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LoggerHolder
import renderer.InventoryRenderer

class MraidInventoryRenderer(
    private val scope: CoroutineScope,
    private var type: MraidPlacement,
    private val settings: RendererSettings,
    private val listener: O7InventoryRendererListener,
) : InventoryRenderer, DefaultLifecycleObserver {

    internal var webView: MraidWebView? = null
    internal var expandedWebView: MraidWebView? = null

    private var state = MraidState.DEFAULT

    /**
     * Both web views and the fullscreen activity get this sender, so all their callbacks reach
     * handleEvent with this renderer.
     */
    private val receiver = CallbackSender { code, data -> handleEvent(this, code, data) }

    override fun load(
        activity: Activity,
        htmlContent: String
    ) {
        webView = MraidWebView(activity, htmlContent, state, scope, receiver, settings)
        // Only an explicit true preloads; null or false skips the load here and reports loaded at
        // once.
        if (settings.preloadInBackground == true) {
            webView?.loadHtml()
        } else {
            listener.onLoaded()
        }
    }

    override fun cleanup() {
        webView?.cleanup()
        expandedWebView?.cleanup()
        webView = null
        expandedWebView = null
    }

    override fun onPause(owner: LifecycleOwner) {
        webView?.onPause()
        expandedWebView?.onPause()
    }

    override fun onResume(owner: LifecycleOwner) {
        webView?.onResume()
        expandedWebView?.onResume()
    }

    override fun show(activity: Activity): View? {

        // This is true only after an EXPAND event, since that handler sets both values; a first
        // show of a real interstitial still has state DEFAULT.
        val isExpanded = type == MraidPlacement.INTERSTITIAL && state == MraidState.EXPANDED
        if (isExpanded) {
            // The expanded view reuses the primary view's HTML; with no primary view it gets an
            // empty string.
            val expandedHtmlContent = webView?.content ?: ""
            val expandedWebView = MraidWebView(activity, expandedHtmlContent, state, scope, receiver, settings).also {
                expandedWebView = it
            }

            FullscreenRendererActivity.start(
                activity,
                RendererContent.MraidContent(expandedWebView, settings),
                receiver
            )
            // This returns null because the content lives in the fullscreen activity rather than
            // in a view for the caller.
            return null
        }

        if (type == MraidPlacement.INTERSTITIAL) {
            webView?.let {
                FullscreenRendererActivity.start(
                    activity,
                    RendererContent.MraidContent(it, settings),
                    receiver
                )
            }
            webView?.onShow()
            expandedWebView?.onShow()
            listener.onShown()
            return null
        } else {
            (activity as? LifecycleOwner)?.lifecycle?.addObserver(this)
            webView?.onShow()
            expandedWebView?.onShow()
            listener.onShown()

            webView?.let {
                // The inline view loads its HTML at show time, before its view goes to the caller.
                it.loadHtml()
                return it.webView
            }
        }

        return null
    }

    private fun handleEvent(renderer: MraidInventoryRenderer, code: Int, data: Bundle?) {
        // Error events take their code and message from this pair.
        val payload = data?.let(Bundle::toPair)
        val event = RendererEvent.resolveFrom(
            code,
            payload?.first,
            payload?.second
        )

        when (event) {
            RendererEvent.EXPAND -> {
                if (renderer.type == MraidPlacement.INTERSTITIAL) {
                    // an interstitial creative cannot be expanded
                    LoggerHolder.logger
                } else {
                    // After these two assignments, the show call below takes its expanded branch
                    // and opens a second web view full screen.
                    renderer.state = MraidState.EXPANDED
                    // "interstitial" emulates expanded full screen view
                    renderer.type = MraidPlacement.INTERSTITIAL
                    // open an activity with an expanded view
                    renderer.webView?.let { webView ->
                        webView.activity?.let { activity ->
                            renderer.scope.launch(Dispatchers.Main) {
                                renderer.show(activity)
                            }
                        }
                    }
                }
            }
            RendererEvent.LOADED -> {
                // While expanded, the second web view's load and show events are not passed on, so
                // the listener does not hear them twice.
                if (renderer.state != MraidState.EXPANDED) {
                    renderer.listener.onLoaded()
                }
            }
            RendererEvent.SHOWN -> {
                if (renderer.state != MraidState.EXPANDED) {
                    renderer.listener.onShown()
                }
            }
            RendererEvent.CLOSED -> {
                renderer.listener.onClosed()
            }
            RendererEvent.CLICKED -> {
                renderer.listener.onClicked()
            }
            RendererEvent.COMPLETED -> {
                // COMPLETED reaches the listener as onDismissed, kept apart from CLOSED.
                renderer.listener.onDismissed()
            }
            RendererEvent.SHOW_FAILED -> {
                // Show failures reach the listener as a warning, and load failures as an error.
                renderer.listener.onWarning("Error code: ${payload?.first}, message: ${payload?.second}")
            }
            RendererEvent.LOAD_FAILED -> {
                renderer.listener.onError("Error code: ${payload?.first}, message: ${payload?.second}")
            }
            else -> {

            }
        }
    }
}
