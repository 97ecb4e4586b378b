/*
 * Checks that MRAID creatives rendered in FullscreenRendererActivity follow the creative's
 * commands. An interstitial placement shows there directly, and an inline placement moves there on
 * expand. Commands go in through the JavaScript interface by reflection, and the main looper is
 * drained after each one. fullscreenFrom takes the activity-start intent the renderer fired and
 * finds the WebView placed first in the fullscreen layout. Both tests end with the creative
 * sending close, which must finish the activity and leave the listener with exactly loaded, shown
 * and closed.
 */
package com.ixtenix.inventory.renderer.mraid

import com.ixtenix.inventory.renderer.RecordingRendererListener
import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.widget.RelativeLayout
import com.ixtenix.felis.idleUntil
import com.ixtenix.hankislands.mi.R
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer.common.RendererSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.time.Duration

/**
 * MRAID in the fullscreen activity: an interstitial creative shown there and its commands, and an
 * inline creative that expands into it.
 */
@RunWith(RobolectricTestRunner::class)
class MraidFullscreenTest {

    private val listener = RecordingRendererListener()
    private val events = listener.events
    /**
     * The close control is allowed from the start.
     */
    private val settings = RendererSettings(showCloseButtonAfter = Duration.ZERO)

    /** What the creative's JavaScript calls on window.AndroidMraidInterface. */
    private fun WebView.command(command: String) {
        val bridge = shadowOf(this).getJavascriptInterface("AndroidMraidInterface")
        bridge.javaClass.getMethod("inboundCommand", String::class.java).invoke(bridge, command)
        // Drains the tasks the command posted, so its effects are visible to the next line.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun fullscreenFrom(activity: Activity): Pair<FullscreenRendererActivity, WebView> {
        // nextStartedActivity removes the intent from the queue, so it can be taken only once.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FullscreenRendererActivity::class.java.name, intent.component?.className)
        val fullscreen = Robolectric.buildActivity(FullscreenRendererActivity::class.java, intent).setup().get()
        // The renderer's view is expected to be the first child of view_layout.
        return fullscreen to fullscreen.findViewById<RelativeLayout>(R.id.view_layout).getChildAt(0) as WebView
    }

    @Test
    fun interstitialShowsInTheFullscreenActivityAndTheCreativeClosesIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val renderer = MraidInventoryRenderer(CoroutineScope(Dispatchers.Main), MraidPlacement.INTERSTITIAL, settings, listener)
        renderer.load(activity, "<div id=\"ad\">interstitial</div>")
        // Interstitial show returns no view; the content goes to the fullscreen activity instead.
        assertNull(renderer.show(activity))
        val (fullscreen, view) = fullscreenFrom(activity)
        assertTrue(shadowOf(view).lastLoadDataWithBaseURL.data.contains("<div id=\"ad\">interstitial</div>"))

        // These three commands must neither report anything nor close the ad: the event list stays
        // at loaded and shown.
        view.command("setOrientationProperties?allowOrientationChange=false&forceOrientation=landscape")
        view.command("resize?width=320&height=50&offsetX=0&offsetY=0")
        view.command("expand")
        assertEquals(listOf("loaded", "shown"), events)
        view.command("close")
        // Polled, because the close report may arrive after the looper is drained.
        assertTrue(idleUntil { events == listOf("loaded", "shown", "closed") })
        assertTrue(fullscreen.isFinishing)
    }

    @Test
    fun inlineCreativeExpandsIntoTheFullscreenActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val renderer = MraidInventoryRenderer(CoroutineScope(Dispatchers.Main), MraidPlacement.INLINE, settings, listener)
        renderer.load(activity, "<div id=\"ad\">banner</div>")
        val inline = renderer.show(activity) as WebView
        // The inline view is placed in the activity as a host app would place it.
        activity.setContentView(inline)

        inline.command("expand")
        // Expand starts the fullscreen activity asynchronously. peek leaves the intent in place
        // for fullscreenFrom to take.
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val (fullscreen, expanded) = fullscreenFrom(activity)
        // The expanded view is a new WebView loaded with the same HTML, not the inline view moved
        // over.
        assertTrue(expanded !== inline && shadowOf(expanded).lastLoadDataWithBaseURL.data.contains("<div id=\"ad\">banner</div>"))
        expanded.command("close")
        assertTrue(idleUntil { events == listOf("loaded", "shown", "closed") })
        assertTrue(fullscreen.isFinishing)
    }
}
