/*
 * Creates, configures and tears down the WebView and its ComplianceWebAppInterface bridge that
 * render a compliance screen. attachWebView builds both, lets the page load local files under
 * /assets/ and /storage/, exposes the bridge to JavaScript and loads the url. Both are stored only
 * after this setup, so a failed creation leaves them null. updateBridgeData pushes new data into
 * the existing bridge. destroy notifies the cleanup listener, destroys the WebView and cancels the
 * bridge's coroutine scope. Attach, update and destroy each check that they run on the main
 * thread.
 */
package com.a11.compliance.core.renderer

import android.app.Activity
import android.util.AndroidRuntimeException
import android.webkit.WebView
import androidx.annotation.UiThread
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewAssetLoader.AssetsPathHandler
import androidx.webkit.WebViewAssetLoader.InternalStoragePathHandler
import com.app.compliance.core.data.internal.persistence.JsonParser2 as JsonParser
import com.a11.compliance.core.util.AppLogger as Logger
import com.a11.compliance.core.util.ensureMainThread
import compliance3.ComplianceDialog
import dagger.Lazy as Provider
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.cancel

internal class WebViewManagerImpl(
    private val mainDispatcher: CoroutineDispatcher,
    private val internalStoragePathProvider: Provider<File>
) : WebViewManager {

    /**
     * Applied as the WebView's id on attach; if it was never set, the id falls back to 0.
     */
    private var viewId: Int? = null
    private var cleanupListener: WebViewManager.CleanupListener? = null

    /**
     * Only attachWebView and destroy write this field; reads off the main thread fail in
     * ensureMainThread.
     */
    override var webView: WebView? = null
        @UiThread
        get() {
            ensureMainThread()
            return field
        }
        @UiThread
        private set

    override var webAppInterface: ComplianceWebAppInterface? = null
        @UiThread
        get() {
            ensureMainThread()
            return field
        }
        @UiThread
        private set

    override fun setViewId(id: Int) {
        viewId = id
    }

    override fun setCleanupListener(listener: WebViewManager.CleanupListener) {
        cleanupListener = listener
    }

    /**
     * Function to be used by the ComplianceRendererController. When a WebView has
     * already been created and we want to update the module data - this is the preferred
     * method.
     *
     * @param data        - the data being sent
     */
    @UiThread
    override fun updateBridgeData(data: String) {
        ensureMainThread()

        // Calling this before a successful attach throws IllegalStateException.
        val bridge = webAppInterface ?: error("Required value was null.")
        // The data is assigned before the send, so sendModuleData delivers the new value.
        bridge.complianceModuleData = data
        bridge.sendModuleData()
    }

    /**
     * Function to be used by ComplianceRendererController. Creates a webView and interface.
     *
     * @param activity    - the activity to pass to the webAppInterface
     * @param url         - url of the compliance module
     * @param complianceModuleData - module data
     */
    @UiThread
    override fun attachWebView(
        activity: Activity,
        url: String,
        complianceModuleData: String,
        listener: ComplianceRendererCallbacks,
        showProgressDialog:Boolean,
        jsonParser: JsonParser
    ): Boolean {
        // Attaching again without destroy() in between fails the check below with
        // IllegalStateException.
        ensureMainThread()

        // check pre-condition
        check(webView == null)

        // create new webView + webAppInterface
        val newWebView = try {
            // The constructor can throw AndroidRuntimeException, for example when no WebView
            // provider is available; that case is reported as false instead of being propagated.
            WebView(activity)
        } catch (e: AndroidRuntimeException) {
            Logger.error(
                message = "WebView is not available",
                error = e
            )
            return false
        }
        val newWebBridge = ComplianceWebAppInterface(
            activity = activity,
            webView = newWebView,
            complianceModuleData = complianceModuleData,
            listener = listener,
            dispatcher = mainDispatcher,
            jsonParser = jsonParser
        )
        // A dialog is created only if the bridge has none yet, and it is shown before the page
        // starts loading.
        if(showProgressDialog){
            if(newWebBridge.progressDialog==null){
                newWebBridge.progressDialog = ComplianceDialog(newWebBridge.activity)
            }
            newWebBridge.progressDialog?.show()
        }

        // set up WebViewAssetLoader
        val appContext = activity.applicationContext
        // /assets/ is served from the APK assets, and /storage/ from the directory that the
        // provider supplies on get().
        val assetLoader = WebViewAssetLoader.Builder()
            .addPathHandler("/assets/", AssetsPathHandler(appContext))
            .addPathHandler(
                "/storage/",
                InternalStoragePathHandler(appContext, internalStoragePathProvider.get())
            )
            .build()

        // set up WebView
        newWebView.apply {
            webViewClient = AssetLoaderWebViewClient(assetLoader)
            webChromeClient = ConsoleLoggingChromeClient()

            // A scale of 0 leaves the initial zoom to WebView's default.
            setInitialScale(0)
            settings.javaScriptEnabled = true

            isFocusable = true
            id = viewId ?: 0
            requestFocus()
            // The page reaches the bridge as complianceBridge; it is added before loadUrl so that
            // it is present for this load.
            addJavascriptInterface(newWebBridge, "complianceBridge")
            loadUrl(url)
        }

        // The new objects become visible only after full setup, so the getters never return a
        // half-configured WebView.
        webView = newWebView
        webAppInterface = newWebBridge

        return true
    }

    /**
     * Performs cleanup.
     */
    @UiThread
    override fun destroy() {
        ensureMainThread()

        // The listener runs while webView and webAppInterface are still set.
        cleanupListener?.onDestroyed()

        webView?.destroy()
        webView = null

        // Cancelling the scope stops coroutines that the bridge started on mainDispatcher.
        webAppInterface?.scope?.cancel()
        webAppInterface = null
    }
}
