package com.a11.compliance.core.renderer

import android.app.Activity
import android.webkit.WebView
import androidx.annotation.UiThread
import com.app.compliance.core.data.internal.persistence.JsonParser2 as JsonParser

/**
 * Holds at most one WebView and its bridge at a time. Everything except setViewId is meant for the
 * UI thread.
 */
internal interface WebViewManager {
    fun setViewId(id: Int)

    /**
     * Reference to a WebView that might not exist if the WebView has not
     * been ever attached or if attaching has been unsuccessful.
     */
    @get:UiThread
    val webView: WebView?

    /**
     * Reference to a ComplianceWebAppInterface that might not exist if
     * WebView has not been ever attached or if attaching has been unsuccessful.
     */
    @get:UiThread
    val webAppInterface: ComplianceWebAppInterface?

    /**
     * Listens to cleanup (WebView.destroy) in progress.
     */
    @UiThread
    fun setCleanupListener(listener: CleanupListener)

    /**
     * Creates and attaches a WebView to be used for evaluating a Compliance Screen.
     */
    @UiThread
    fun attachWebView(
        activity: Activity,
        url: String,
        complianceModuleData: String,
        listener: ComplianceRendererCallbacks,
        showProgressDialog: Boolean,
        jsonParser: JsonParser
    ): Boolean

    /**
     * Updates ModuleData inside an already created WebView.
     */
    @UiThread
    fun updateBridgeData(data: String)

    /**
     * Destroys the WebView.
     */
    @UiThread
    fun destroy()

    /**
     * Notified at the start of destroy(), before the WebView itself is destroyed.
     */
    interface CleanupListener {
        fun onDestroyed()
    }
}
