/*
 * Writes JavaScript console output and the alert, confirm and prompt dialogs of the compliance
 * page to the app log. Each override then returns WebChromeClient's default result, so the dialogs
 * behave as they would without this client.
 */
package com.a11.compliance.core.renderer

import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.a11.compliance.core.util.AppLogger as Logger

internal class ConsoleLoggingChromeClient : WebChromeClient() {
    override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
        // Every ConsoleMessage accessor is called through a safe call, so a null message logs null
        // fields instead of throwing.
        Logger.debug("onConsoleMessage - [src: ${message?.sourceId()}] [logLevel: ${message?.messageLevel()}] [ln: ${message?.lineNumber()}]: ${message?.message()}}")
        return super.onConsoleMessage(message)
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        Logger.debug("onJsAlert - url = $url - message = $message")
        return super.onJsAlert(view, url, message, result)
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        Logger.debug("onJsConfirm - url = $url - message = $message")
        return super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        Logger.debug("onJsPrompt - url = $url - message = $message")
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }
}
