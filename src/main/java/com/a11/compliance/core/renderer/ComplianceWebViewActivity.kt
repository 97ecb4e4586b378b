/*
 * Picks up the WebView that the module loaded earlier, through the static shownWebViewManager, and
 * moves it into its own layout. The manager's cleanup listener closes the activity when the
 * WebView is destroyed. The back button is always intercepted, and it reaches the page only while
 * the bridge's backButtonEnabled is true.
 */
package com.a11.compliance.core.renderer

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import com.a11.compliance.core.util.AppLogger as Logger

/**
 * Full-screen host of the consent screen. The WebView is built and loaded beforehand by the
 * module's WebViewManager (ComplianceRendererController.evaluate); this activity only shows it,
 * forwards the back button to the page while the page allows it, and finishes when the manager
 * destroys the WebView.
 */
class ComplianceWebViewActivity : ComponentActivity() {

    /**
     * Kept so the back callback and onDestroy reach the same manager that onCreate used.
     */
    private var webViewManager: WebViewManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once; if the companion is set again later, this activity keeps the manager it
        // started with.
        val manager = shownWebViewManager
        val webView = manager?.webView
        // With no manager or no WebView there is nothing to host, so the activity closes at once.
        if (manager == null || webView == null) {
            Logger.warn("ComplianceWebViewActivity - no WebView to show")
            finish()
            return
        }
        webViewManager = manager
        (webView.parent as? ViewGroup)?.removeView(webView)
        // A view can have only one parent, so it is detached from any earlier host before it is
        // added here at full size.
        setContentView(
            FrameLayout(this).apply {
                addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }
        )
        // Destroying the WebView in the manager is what ends this activity.
        manager.setCleanupListener(object : WebViewManager.CleanupListener {
            override fun onDestroyed() {
                (webView.parent as? ViewGroup)?.removeView(webView)
                finish()
            }
        })
        // Because the callback is always enabled, a back press while the page has not allowed it
        // is swallowed and the activity stays open.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val bridge = webViewManager?.webAppInterface
                if (bridge != null && bridge.backButtonEnabled) {
                    bridge.sendBackPressed()
                }
            }
        })
    }

    companion object {
        /**
         * The manager holding the WebView to show; ComplianceRendererController sets it before
         * starting this activity.
         */
        @Volatile
        internal var shownWebViewManager: WebViewManager? = null
    }

    /**
     * The WebView lives in the manager beyond this activity, so it is removed from this activity's
     * layout before the activity goes away.
     */
    override fun onDestroy() {
        webViewManager?.webView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        super.onDestroy()
    }
}
