/*
 * Shows an MRAID ad inside an activity. start moves the web view into the activity's view_layout
 * and loads its HTML. It then installs the callbacks the web view runs on reward and on error.
 * Every closing path sends the renderer events first, then cleans up the web view, then finishes
 * the activity. closeEnabled, skipEnabled and resumed hold the state that the Renderer queries
 * report. The web view is created on first access, so mute, unmute, onPause or onResume called
 * before start also create it.
 */
package com.ixtenix.inventory.renderer.mraid

import android.app.Activity
import android.widget.RelativeLayout
import com.ixtenix.felis.navigation.impl.NavigationTask
import com.ixtenix.hankislands.mi.R
import com.ixtenix.inventory.renderer.common.CallbackSender
import com.ixtenix.inventory.renderer.common.Renderer
import com.ixtenix.inventory.renderer.common.RendererContent
import com.ixtenix.inventory.renderer.common.RendererEvent
import com.ixtenix.inventory.renderer.common.removeFromParent
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import app.view.NavidadViewHolder

class MraidRenderer(
    val config: RendererContent,
    scope: CoroutineScope,
    val activity: Activity,
    private val onTimeUpdate: ((Duration?) -> Unit)?,
) : Renderer {
    /**
     * Falls back to a new CallbackSender when the settings give no receiver; it is created once
     * and reused.
     */
    val eventSink by lazy {
        config.settings.receiver ?: CallbackSender()
    }
    /**
     * Built on first use: an MraidContent brings its web view, a TextContent gets a new one.
     */
    private val webView: MraidWebView by lazy {
        NavigationTask(this, scope, 3).invoke() as MraidWebView
    }

    /**
     * For rewarded ads this stays false until onReady sets closeEnabled; for other ads it is
     * always true.
     */
    override fun isMuted(): Boolean =
        if (config.settings.isRewarded) closeEnabled else true

    override fun isCompleted(): Boolean = skipEnabled

    /**
     * False only between onPause and the next onResume.
     */
    override fun isClosable(): Boolean = resumed

    override fun getPosition(): Int = R.layout.navidad_view_layout

    private var closeEnabled = false

    /**
     * Fixed at construction from the rewarded flag, so isCompleted is true from the start for
     * rewarded ads.
     */
    private val skipEnabled = config.settings.isRewarded

    private var resumed = true

    override fun mute() {
        if (config.settings.isRewarded) {
            // Rewarded ads report COMPLETED before CLOSED on this path; unmute sends only CLOSED.
            eventSink.send(RendererEvent.COMPLETED.eventId, null)
        }

        eventSink.send(RendererEvent.CLOSED.eventId, null)

        // The web view is cleaned up before the activity finishes.
        webView.cleanup()
        activity.finish()
    }

    override fun unmute() {
        eventSink.send(RendererEvent.CLOSED.eventId, null)
        webView.cleanup()
        activity.finish()
    }

    override fun onPause() {
        webView.onPause()
        resumed = false
    }

    override fun onResume(activity: Activity) {
        webView.onResume()
        resumed = true
    }

    override fun start() {
        // Detaching first matters because a view that still has a parent cannot be added to
        // another one.
        webView.webView.removeFromParent()
        // Marks the web view as held by this activity, so the creative's close finishes it (MraidEventHandler).
        webView.webView.tag = NavidadViewHolder(webView.webView, activity) {}

        (activity.findViewById<RelativeLayout>(R.id.view_layout))?.let {
            // Index 0 places the web view beneath the layout's other children.
            it.addView(webView.webView, 0)
            // HTML loading and the close-delay report happen only if view_layout exists in the
            // activity.
            webView.loadHtml()
            // Passes showCloseButtonAfter as it is, which may be null.
            onTimeUpdate?.invoke(config.settings.showCloseButtonAfter)
        }
        // Run when the creative reports its reward granted (see MraidEventHandler).
        webView.onClose = {
            eventSink.send(RendererEvent.COMPLETED.eventId, null)
            eventSink.send(RendererEvent.CLOSED.eventId, null)
            webView.cleanup()
            activity.finish()
        }
        // Run by the web view's error handler after SHOW_FAILED and CLOSED: closing no longer
        // waits for a reward.
        webView.onReady = {
            closeEnabled = true
        }
    }
}
