/*
 * Steers link loading in an in-app browser web view and keeps its back and forward buttons in step
 * with the history. Pages over http or https load in the view, other links become ACTION_VIEW
 * intents started through the browser, and the buttons refresh when each page starts and when it
 * finishes.
 */
package browser

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser.BrowserButton
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser.MraidInternalBrowser

/**
 * Web view client of the in-app browser: web pages open in place, any other scheme (store, tel,
 * mail, deep links) goes to the app that handles it, and back and forward are enabled only when
 * the history allows them.
 */
class BrowserWebViewClient(private val browser: MraidInternalBrowser) : WebViewClient() {

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        // Lowercasing lets HTTP and HTTPS count as web pages; a link without a scheme has a null
        // scheme and goes to an intent.
        val scheme = uri.scheme?.lowercase()
        if (scheme == "http" || scheme == "https") {
            // Returning false lets the web view load the page itself.
            return false
        }
        return try {
            // The browser closes when the handling app returns (see MraidInternalBrowser.onActivityResult).
            browser.startActivityForResult(Intent(Intent.ACTION_VIEW, uri), REQUEST_CODE_EXTERNAL_APP)
            // Returning true, here and in the catch, keeps the web view from loading the link.
            true
        } catch (e: ActivityNotFoundException) {
            // Nothing handles the scheme: the link is dropped and the page stays.
            true
        }
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        updateNavigationButtons(view)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        updateNavigationButtons(view)
    }

    private fun updateNavigationButtons(view: WebView) {
        // A missing button is skipped rather than updated.
        browser.getButton(BrowserButton.BACK)?.isEnabled = view.canGoBack()
        browser.getButton(BrowserButton.FORWARD)?.isEnabled = view.canGoForward()
    }

    private companion object {
        const val REQUEST_CODE_EXTERNAL_APP = 51251
    }
}
