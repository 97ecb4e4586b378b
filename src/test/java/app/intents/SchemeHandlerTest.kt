/*
 * Drives an inline MRAID renderer in a Robolectric activity, feeds open commands to its JavaScript
 * bridge, then reads which activities were started and which tracking requests reached a local
 * FelisBackend. showInline builds the renderer with the in-app browser on and returns the shown
 * WebView. The open extension invokes the bridge by reflection and idles the main looper, so any
 * resulting intent is already started when the test looks. The backend is closed after each test.
 */
package app.intents

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import backend.FelisBackend
import com.ixtenix.felis.idleUntil
import com.ixtenix.inventory.renderer.RecordingRendererListener
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser.MraidInternalBrowser
import com.ixtenix.inventory.renderer.mraid.MraidInventoryRenderer
import com.ixtenix.inventory.renderer.mraid.MraidPlacement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Links an MRAID creative opens, routed by the URI scheme handlers: Deeplink+ and the tel, sms and
 * other schemes (store pages and web links: MraidInventoryRendererTest).
 */
@RunWith(RobolectricTestRunner::class)
class SchemeHandlerTest {

    private val backend = FelisBackend("/analytics")

    @After
    fun stop() = backend.close()

    private fun showInline(): Pair<Activity, WebView> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The in-app browser setting is what the fallback assertion relies on when it expects
        // MraidInternalBrowser as the started component.
        val renderer = MraidInventoryRenderer(CoroutineScope(Dispatchers.Main), MraidPlacement.INLINE,
            RendererSettings(useInternalBrowser = true), RecordingRendererListener())
        renderer.load(activity, "<div id=\"ad\">creative</div>")
        return activity to renderer.show(activity) as WebView
    }

    /** The creative's mraid.open(url), as its JavaScript calls window.AndroidMraidInterface. */
    private fun WebView.open(url: String) {
        // Looked up under the name the creative's JavaScript uses, and invoked by reflection since
        // its class isn't referenced here.
        val bridge = shadowOf(this).getJavascriptInterface("AndroidMraidInterface")
        // The URL is encoded as the url value, so its own ? and & characters don't split the
        // command.
        bridge.javaClass.getMethod("inboundCommand", String::class.java).invoke(bridge, "open?url=" + Uri.encode(url))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each of the four Deeplink+ parts is encoded as a query value. Both tracking URLs point at
     * the local backend, so each firing can be counted by path.
     */
    private fun deeplink(primary: String) = "deeplink+://navigate?primaryUrl=" + Uri.encode(primary) +
        "&primaryTrackingUrl=" + Uri.encode(backend.url() + "/track/primary") +
        "&fallbackUrl=" + Uri.encode("https://example.com/fallback") +
        "&fallbackTrackingUrl=" + Uri.encode(backend.url() + "/track/fallback")

    @Test
    fun deeplinkPlusOpensItsPrimaryOrElseItsFallbackAndFiresTheirTracking() {
        val (activity, view) = showInline()
        view.open(deeplink("game://offer/7"))
        // Robolectric does not check activities by default, so the primary intent is started even
        // though nothing resolves the game scheme.
        val primary = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "game://offer/7", primary.action to primary.dataString)
        assertTrue(idleUntil { backend.received("/track/primary").size == 1 })

        // No app handles the primary: the fallback web page opens in the in-app browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        view.open(deeplink("game://offer/8"))
        val fallback = shadowOf(activity).nextStartedActivity
        assertEquals(MraidInternalBrowser::class.java.name, fallback.component?.className)
        assertEquals("https://example.com/fallback", fallback.getStringExtra("OPEN_URL_KEY"))
        assertTrue(idleUntil { backend.received("/track/fallback").size == 1 })
        // The primary tracking URL fired only for the first link, not for the second link's failed
        // primary.
        assertEquals(1, backend.received("/track/primary").size)
    }

    @Test
    fun telAndSmsAreRefusedAsTheCreativeIsToldAndOtherSchemesGoToTheirApps() {
        val (activity, view) = showInline()
        view.open("tel:+15550100")
        view.open("sms:+15550100")
        view.open("mailto:ads@example.com")
        // tel and sms are refused, so the only started activity is the mailto one, and nothing is
        // queued after it.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "mailto:ads@example.com", started.action to started.dataString)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
