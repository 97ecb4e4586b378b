/*
 * Loads an inline MRAID creative, puts its WebView in a plain activity, and sends creative
 * commands through the JavaScript bridge. It then checks the page HTML and what each command
 * produces. With the in-app browser on, open starts MraidInternalBrowser and passes the URL in the
 * OPEN_URL_KEY extra. With it off, each open becomes an ACTION_VIEW intent on the URL itself. The
 * listener's reports show that every open counts as a click and that an unknown command adds
 * nothing.
 */
package com.ixtenix.inventory.renderer.mraid

import com.ixtenix.inventory.renderer.RecordingRendererListener
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.ixtenix.felis.idleUntil
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser.MraidInternalBrowser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An inline MRAID creative as the ads load and show it: the HTML goes into the web view with the
 * mraid.js bridge, and the creative's commands reach the renderer's listener and the in-app browser.
 */
@RunWith(RobolectricTestRunner::class)
class MraidInventoryRendererTest {

    private val listener = RecordingRendererListener()
    private val events = listener.events

    /**
     * Each call builds a fresh renderer and activity. All of them report to this test instance's
     * listener.
     */
    private fun showInline(settings: RendererSettings): Pair<Activity, WebView> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val renderer = MraidInventoryRenderer(CoroutineScope(Dispatchers.Main), MraidPlacement.INLINE, settings, listener)
        renderer.load(activity, "<div id=\"ad\">creative</div>")
        val view = renderer.show(activity) as WebView
        activity.setContentView(view)
        return activity to view
    }

    /** What the creative's JavaScript calls on window.AndroidMraidInterface. */
    private fun WebView.command(command: String) {
        val bridge = shadowOf(this).getJavascriptInterface("AndroidMraidInterface")
        bridge.javaClass.getMethod("inboundCommand", String::class.java).invoke(bridge, command)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun inlineCreativeLoadsWithTheBridgeAndOpensLinksInTheInAppBrowser() {
        val (activity, view) = showInline(RendererSettings(useInternalBrowser = true))
        val html = shadowOf(view).lastLoadDataWithBaseURL
        // The assets folder is the base URL, so the relative mraid.js script is resolved against
        // it.
        assertEquals("file:///android_asset/", html.baseUrl)
        // The bridge script comes before the creative's markup in the page.
        assertTrue(html.data, html.data.startsWith("<html><script src=\"mraid.js\"></script>"))
        assertTrue(html.data.contains("<div id=\"ad\">creative</div>"))

        // Encoded so the target's own query (?a=1) stays part of the command's single url value.
        view.command("open?url=" + Uri.encode("https://example.com/page?a=1"))
        val browserIntent = shadowOf(activity).nextStartedActivity
        assertEquals(MraidInternalBrowser::class.java.name, browserIntent.component?.className)
        assertEquals("https://example.com/page?a=1", browserIntent.getStringExtra("OPEN_URL_KEY"))

        val browser = Robolectric.buildActivity(MraidInternalBrowser::class.java, browserIntent).setup().get()
        // The browser loads the URL from the extra when it is created.
        assertEquals("https://example.com/page?a=1", shadowOf(browser.webView).lastLoadedUrl)
        browser.closeButton.performClick()
        // Closing the browser finishes only the browser. The ad reports closed only after the
        // creative sends close.
        assertTrue(browser.isFinishing)

        view.command("close")
        // Exactly one clicked report, from the single open command.
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events)
    }

    @Test
    fun withoutTheInAppBrowserLinksAndStorePagesGoToTheirApps() {
        val (activity, view) = showInline(RendererSettings(useInternalBrowser = false))
        view.command("open?url=" + Uri.encode("https://example.com/page"))
        view.command("open?url=" + Uri.encode("market://details?id=com.example"))
        // Takes both recorded starts. They are compared as a set below because their order is not
        // checked.
        val started = List(2) { shadowOf(activity).nextStartedActivity }
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), started.map { it.action })
        assertEquals(setOf("https://example.com/page", "market://details?id=com.example"), started.map { it.dataString }.toSet())
        view.command("unknownCommand?x=1")
        // Two clicks come from the two opens, and the unknown command adds no event. Polling
        // allows for late reports.
        assertTrue(idleUntil { events == listOf("loaded", "shown", "clicked", "clicked") })
    }
}
