/*
 * WebViewClient for an MRAID ad. When a page finishes loading, it runs the size, state, placement
 * and feature scripts in order, then calls onPageFinished. Navigation that follows a touch is
 * intercepted and sent to the page as an open-URL script. Any other navigation is loaded by the
 * WebView itself. Only network-style load errors reach onError.
 */
package com.ixtenix.inventory.renderer.mraid

import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixtenix.inventory.renderer.common.RendererSettings
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MraidWebViewClient(
    val scope: CoroutineScope,
    private val settings: RendererSettings,
    private val displayMetrics: MraidScreenSize,
    private val state: MraidState,
    private val placement: MraidPlacement,
    private val onPageFinished: () -> Unit,
    private val onError: (code: String, message: String) -> Unit,
) : WebViewClient() {
    /**
     * Set by a touch and cleared by the next navigation, so one touch allows exactly one
     * intercepted URL.
     */
    private val commandPending = AtomicBoolean(false)

    /**
     * Built on the first finished page and reused on later loads, so the sizes reflect that first
     * moment.
     */
    private val onPageFinishedCommands =
        lazy {
            listOf(
                Mraid.maxSize(displayMetrics),
                Mraid.screenSize(displayMetrics),
                state.readyCommand(),
                placement.command(),
                Mraid.allMraidFeatures(settings.hasCalendar)
            )
        }

    /**
     * A touch on the web view marks the next navigation as the user's, so it is opened.
     */
    fun onWebKitTouched() {
        commandPending.set(true)
    }

    fun executePendingCommand(view: WebView?, uri: Uri?): Boolean {
        // getAndSet clears the flag in one atomic step, so two navigations after one touch cannot
        // both be intercepted.
        return if (commandPending.getAndSet(false)) {
            scope.launch(Dispatchers.Main) {
                // A null uri becomes the text "null" in the script.
                view?.executeJavaScript(MraidJavaScriptCommand.OpenUrlCommand(uri.toString()))
            }
            true
        } else {
            false
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        scope.launch(Dispatchers.Main) {
            // The scripts run in list order, so the ready state follows maxSize and screenSize.
            onPageFinishedCommands.value.forEach { view.executeJavaScript(it, DELAY) }
            onPageFinished.invoke()
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // This callback covers every resource, not only the main page; other codes, such as file
        // or auth errors, are ignored.
        if (error != null) {
            if (
                error.errorCode == ERROR_HOST_LOOKUP
                || error.errorCode == ERROR_CONNECT
                || error.errorCode == ERROR_TIMEOUT
                || error.errorCode == ERROR_UNSUPPORTED_SCHEME
            ) {
                onError(error.errorCode.toString(), error.description.toString())
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        return executePendingCommand(view, request.url)
    }

    /**
     * Older overload that takes a string; a null url passes a null uri on.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return executePendingCommand(view, url?.let { Uri.parse(it) })
    }
}
