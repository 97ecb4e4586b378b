/*
 * Plays a ten-second, audio/wav-only VAST inline creative in the fullscreen renderer activity with
 * OM measurement on, and checks the order of calls the OMID library records. FelisBackend serves
 * the media from held text. The OM partner identifier is written into the app's meta-data before
 * the process starts. The test moves the main looper forward in 100 ms steps until playback
 * reaches each event it checks. The ad is closed with the back key once the close button may show,
 * and either skipped or complete is accepted because the two race.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import com.ixtenix.inventory.renderer.RecordingRendererListener
import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import backend.FelisBackend
import com.iab.omid.library.outfit7.Omid
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.inventory.renderer.vast.VastInventoryRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlin.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * OM measurement of a VAST video (OM is on by default in the renderer settings): the SDK is
 * activated on load, the session starts with the player as ad view and its controls and the close
 * button as friendly obstructions, impression and media events follow playback, and closing the ad
 * finishes the session. The OMID stand-in keeps what it is told (Omid.events()).
 */
@RunWith(RobolectricTestRunner::class)
class OMControllerTest {

    /**
     * One server per test instance; stop closes it after each test.
     */
    private val backend = FelisBackend("/analytics")
    private val listener = RecordingRendererListener()
    /**
     * This is the listener's own list, so the checks see reports as they arrive.
     */
    private val events = listener.events

    @After
    fun stop() = backend.close()

    /**
     * Builds a minimal VAST 3.0 inline response: one impression beacon on the server, a ten-second
     * linear ad with a click-through, and one audio/wav media file at mediaUrl.
     */
    private fun inline(mediaUrl: String) = """<VAST version="3.0"><Ad id="a"><InLine><Impression>${backend.url()}/track/impression</Impression>
        <Creatives><Creative><Linear><Duration>00:00:10</Duration>
        <VideoClicks><ClickThrough>https://advertiser.example/landing</ClickThrough></VideoClicks><MediaFiles>
        <MediaFile type="audio/wav" width="640" height="360">$mediaUrl</MediaFile></MediaFiles></Linear></Creative></Creatives>
        </InLine></Ad></VAST>"""

    /** About ten seconds of 8 kHz 8-bit mono PCM: every byte (sizes too) stays below 0x80, so the held text is the file. */
    private fun media(): String {
        // Writes v as n little-endian bytes, one char per byte. For example, le(8000, 4) gives the
        // chars 0x40, 0x1F, 0 and 0.
        fun le(v: Int, n: Int) = String(CharArray(n) { ((v shr (8 * it)) and 0xFF).toChar() })
        // This is the standard WAV header. The RIFF size is the 36 header bytes after the size
        // field plus 79928 data bytes. The format fields follow: a 16-byte format chunk, PCM
        // format 1, one channel, 8000 samples/s, 8000 bytes/s, block align 1 and 8 bits. 79928
        // bytes at 8000 bytes/s is about 9.99 s, which matches the declared ten-second Duration.
        return "RIFF" + le(36 + 79928, 4) + "WAVEfmt " + le(16, 4) + le(1, 2) + le(1, 2) + le(8000, 4) + le(8000, 4) +
            le(1, 2) + le(8, 2) + "data" + le(79928, 4) + "@".repeat(79928)
    }

    @Test
    fun videoSessionStartsRegistersViewsSendsMediaEventsAndFinishesOnClose() {
        // Held before load, so the player's media request gets an answer.
        backend.hold("/media/ad.wav", media())
        // The build's OM partner identifier ("<partner>/<version>"), read from the app's meta-data.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("omsdk_v1_identifier", "Testpartner/1.0") }
        startProcess()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A zero delay lets the close button show at once, which the back-key step below relies
        // on. The activity that show starts is built from the next started intent.
        val renderer = VastInventoryRenderer(CoroutineScope(Dispatchers.Main), RendererSettings(showCloseButtonAfter = Duration.ZERO, isFullscreen = true), listener)
        renderer.load(activity, inline(backend.url() + "/media/ad.wav"))
        // The failure message holds both event lists, so a timeout shows how far loading and SDK
        // activation got.
        assertTrue("" + events + Omid.events(), idleUntil { "loaded" in events && "activate" in Omid.events() })

        renderer.show(activity)
        // Built from the intent that show started, so the player view lives in this activity.
        val fullscreen = Robolectric.buildActivity(FullscreenRendererActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Each false check moves the main looper 100 ms so the player's clock advances. The first
        // quartile of ten seconds falls at about 2.5 s.
        assertTrue(Omid.events().toString(), idleUntil {
            ("media firstQuartile" in Omid.events())
                .also { if (!it) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
        })
        // A snapshot, so the checks below read one fixed list even if Omid.events keeps growing.
        val session = Omid.events().toList()
        assertEquals(listOf("activate", "registerAdView"), session.take(2))
        // Obstructions are registered in no fixed order, so entries 2 to 4 are compared as a set.
        assertEquals(
            setOf("addFriendlyObstruction VIDEO_CONTROLS", "addFriendlyObstruction OTHER", "addFriendlyObstruction CLOSE_AD"),
            session.subList(2, 5).toSet()
        )
        // The session start must come after every registration and before the first media event.
        assertTrue(session.toString(), session.indexOf("start") in 5 until session.indexOf("media start"))
        assertTrue(session.toString(), session.containsAll(listOf("impressionOccurred", "loaded")))

        // Back on a running (not rewarded) video skips and closes it once the close button is up (until then back
        // is swallowed); the session then finishes. The controller sends from Dispatchers.Default, so skipped and
        // finish may arrive in either order; complete where playback reached the end first.
        assertTrue(Omid.events().toString(), idleUntil {
            // Back is sent on every poll while the activity is still open, because before the
            // close button appears it has no effect.
            if (!fullscreen.isFinishing) fullscreen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            fullscreen.isFinishing && "finish" in Omid.events() && Omid.events().any { it == "media skipped" || it == "media complete" }
        })
        // containsAll rather than equality, so any further reports from the listener do not fail
        // the test.
        assertTrue(events.containsAll(listOf("loaded", "shown", "closed")))
    }
}
