/*
 * Drives an inline MRAID creative's open command with the in-app browser turned on, then builds
 * the browser activity from the intent the ad's activity started. It checks that the browser's
 * back, forward and refresh buttons act on the web view's history. No page engine runs here, so
 * the test records each visited URL in the shadow history itself. It also fires the page-finished
 * callbacks, so the browser gets the same notices a real load would give it.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.ixtenix.inventory.renderer.RecordingRendererListener
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.inventory.renderer.mraid.MraidInventoryRenderer
import com.ixtenix.inventory.renderer.mraid.MraidPlacement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The in-app browser an ad's web link opens (opening and close: MraidInventoryRendererTest): its
 * back, forward and refresh buttons move through the pages the user followed.
 */
@RunWith(RobolectricTestRunner::class)
class MraidInternalBrowserTest {

    @Test
    fun backForwardAndRefreshMoveThroughTheFollowedPages() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val renderer = MraidInventoryRenderer(CoroutineScope(Dispatchers.Main), MraidPlacement.INLINE,
            RendererSettings(useInternalBrowser = true), RecordingRendererListener())
        renderer.load(activity, "<div id=\"ad\">creative</div>")
        val view = renderer.show(activity) as WebView
        val bridge = shadowOf(view).getJavascriptInterface("AndroidMraidInterface")
        // The bridge object is reached by reflection. Calling inboundCommand does what the
        // creative's JavaScript does through window.AndroidMraidInterface. The target is encoded
        // so its own colons and slashes stay inside the command's url parameter.
        bridge.javaClass.getMethod("inboundCommand", String::class.java)
            .invoke(bridge, "open?url=" + Uri.encode("https://advertiser.example/landing"))
        // Runs the tasks the command posted, so the browser's start intent is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity removes the intent it returns. The browser is built from that exact
        // intent, so it opens the URL the intent carries.
        val browser = Robolectric.buildActivity(MraidInternalBrowser::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val page = browser.webView

        // Robolectric has no web engine: the test keeps the history and runs the page callbacks as the engine
        // would. The user follows a link on the landing page.
        assertEquals("https://advertiser.example/landing", page.url)
        // The landing page loaded on start becomes the first history entry; without it back would
        // have no entry to return to.
        shadowOf(page).pushEntryToHistory(page.url)
        shadowOf(page).performSuccessfulPageLoadClientCallbacks()
        page.loadUrl("https://advertiser.example/offer")
        shadowOf(page).pushEntryToHistory("https://advertiser.example/offer")
        shadowOf(Looper.getMainLooper()).idle()
        // With two entries and the newest one current, back is enabled and forward is not.
        assertEquals(true to false, browser.backButton.isEnabled to browser.forwardButton.isEnabled)
        // Forward while already on the newest entry leaves the page where it is.
        browser.forwardButton.performClick()
        assertEquals("https://advertiser.example/offer", page.url)
        browser.backButton.performClick()
        assertEquals("https://advertiser.example/landing", page.url)
        browser.forwardButton.performClick()
        assertEquals("https://advertiser.example/offer", page.url)
        browser.refreshButton.performClick()
        // Refresh reloads in place: exactly one reload call, and the URL does not change.
        assertEquals(1, shadowOf(page).reloadInvocations)
        assertEquals("https://advertiser.example/offer", page.url)
    }
}
