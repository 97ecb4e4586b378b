package com.ixtenix.inventory.renderer.mraid

import android.webkit.WebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

suspend fun WebView.executeJavaScript(command: MraidJavaScriptCommand, timeout: Duration? = 100.milliseconds) {
    // Waits off the main thread before the command is posted to the web view
    timeout?.let {
        withContext(Dispatchers.Default) {
            delay(it.inWholeMilliseconds)
        }
    }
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
