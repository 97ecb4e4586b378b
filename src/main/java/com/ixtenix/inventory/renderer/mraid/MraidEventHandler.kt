/*
 * Turns MRAID commands from ad content into host actions. Open sends a click event and launches an
 * action-view intent. Unload and close send a closed event and finish the hosting activity. Custom
 * close and expand forward their events. A granted reward runs the web view's onClose callback.
 * Any other command sends no event.
 */
package com.ixtenix.inventory.renderer.mraid

import android.webkit.WebView
import com.ixtenix.inventory.renderer.common.CallbackSender
import com.ixtenix.inventory.renderer.common.RendererEvent
import com.ixtenix.inventory.renderer.common.launchActionViewIntent
import logging.LoggerHolder
import app.view.NavidadViewHolder

internal class MraidEventHandler(
    private val eventSender: CallbackSender,
    private val mraidWebView: MraidWebView,
    private val nativeWebView: WebView,
) : Function1<MraidCommand, Unit> {
    override fun invoke(command: MraidCommand) {
        when (command) {
            is MraidCommand.OpenCommand -> {
                // The click event carries no extra data and is sent before the intent is launched.
                eventSender.send(RendererEvent.CLICKED.eventId, null)
                launchActionViewIntent(
                    mraidWebView.activity,
                    command.uri,
                    rendererSettings = mraidWebView.rendererSettings
                )
            }
            is MraidCommand.UnloadCommand, MraidCommand.CloseCommand -> {
                // The activity is reached through the native web view's tag. If the tag is not a
                // NavidadViewHolder or has no activity, only the event is sent.
                eventSender.send(RendererEvent.CLOSED.eventId)
                (nativeWebView.tag as? NavidadViewHolder)?.activity?.finish()
            }
            is MraidCommand.CustomCloseCommand -> {
                eventSender.send(RendererEvent.USE_CUSTOM_CLOSE.eventId)
            }
            is MraidCommand.ExpandCommand -> {
                eventSender.send(RendererEvent.EXPAND.eventId)
            }
            is MraidCommand.RewardGrantedCommand -> {
                // No event is sent here; only onClose runs, and only if it is set.
                mraidWebView.onClose?.invoke()
            }
            else -> {
                // unsupported commands are ignored
                LoggerHolder.logger
                command.toString()
            }
        }
    }
}
