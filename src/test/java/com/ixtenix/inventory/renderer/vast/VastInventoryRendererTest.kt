/*
 * Runs VastInventoryRenderer against FelisBackend, a local HTTP server that holds the inline VAST
 * response and the WAV media and records every tracking request. showFullscreen loads a wrapper
 * whose tag URI points at the held inline response. Loading must therefore fetch the tag once and
 * the media once before it reports loaded. show then starts FullscreenRendererActivity, which the
 * test builds from the started intent. Robolectric's clock moves only when told, so playUntil
 * steps the main looper in 100 ms steps until a beacon arrives. The load helper checks which
 * markup is accepted, passed over or rejected.
 */
package com.ixtenix.inventory.renderer.vast

import com.ixtenix.inventory.renderer.RecordingRendererListener
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import backend.FelisBackend
import com.ixtenix.felis.idleUntil
import com.ixtenix.hankislands.mi.R
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer.common.RendererSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.time.Duration

/**
 * A rewarded VAST video as the RTB renderer adapter loads and shows it: the markup is a wrapper
 * whose ad tag and media live on the ad server (the backend stand-in), Media3 plays the video in
 * the fullscreen activity, the tracking URLs reach the ad server, and back offers the skip dialog.
 */
@RunWith(RobolectricTestRunner::class)
class VastInventoryRendererTest {

    private val backend = FelisBackend("/analytics")
    private val listener = RecordingRendererListener()
    private val events = listener.events

    @After fun stop() = backend.close()

    /**
     * Every beacon points at /track/<name> on the server, so requested(name) counts how often that
     * beacon fired.
     */
    private fun track(name: String) = "${backend.url()}/track/$name"
    /**
     * Wrapper ad w has its own impression and click tracking plus a VASTAdTagURI to the next
     * response. Both wrapper beacons must fire alongside the inline ones.
     */
    private fun wrapper(tagUrl: String) = """<VAST version="3.0"><Ad id="w"><Wrapper>
        <Impression>${track("wrapper-impression")}</Impression><VASTAdTagURI>$tagUrl</VASTAdTagURI>
        <Creatives><Creative><Linear><VideoClicks><ClickTracking>${track("wrapper-click")}</ClickTracking></VideoClicks></Linear></Creative></Creatives>
        </Wrapper></Ad></VAST>"""

    /**
     * Inline ad a has impression, error, start and firstQuartile tracking, a click-through with
     * click tracking, and one audio/wav media file.
     */
    private fun inline(mediaUrl: String) = """<VAST version="3.0"><Ad id="a"><InLine>
        <Impression>${track("impression")}</Impression><Error>${track("error")}</Error>
        <Creatives><Creative><Linear><Duration>00:00:10</Duration>
        <TrackingEvents><Tracking event="start">${track("start")}</Tracking><Tracking event="firstQuartile">${track("firstQuartile")}</Tracking></TrackingEvents>
        <VideoClicks><ClickThrough>https://advertiser.example/landing</ClickThrough><ClickTracking>${track("click")}</ClickTracking></VideoClicks>
        <MediaFiles><MediaFile type="audio/wav" width="640" height="360">$mediaUrl</MediaFile></MediaFiles>
        </Linear></Creative></Creatives></InLine></Ad></VAST>"""

    /** About ten seconds of 8 kHz 8-bit mono PCM: every byte (sizes too) stays below 0x80, so the held text is the file. */
    private fun media(): String {
        // Writes v as n little-endian bytes, one char per byte. For example, le(16, 4) gives the
        // chars 16, 0, 0 and 0.
        fun le(v: Int, n: Int) = String(CharArray(n) { ((v shr (8 * it)) and 0xFF).toChar() })
        // A 44-byte WAV header followed by 79928 data bytes. The RIFF size is 36 + 79928 = 79964.
        // At 8000 bytes/s the data lasts about 9.99 s.
        return "RIFF" + le(36 + 79928, 4) + "WAVEfmt " + le(16, 4) + le(1, 2) + le(1, 2) + le(8000, 4) + le(8000, 4) +
            le(1, 2) + le(8, 2) + "data" + le(79928, 4) + "@".repeat(79928)
    }

    /** Lets the player's clock run (Robolectric's clock moves only when the test moves it) until [done]. */
    private fun playUntil(done: () -> Boolean) = idleUntil {
        // Returns done's result each round. Time moves only when it is false, so once it is true
        // no extra playback runs.
        done().also { if (!it) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
    }

    private fun requested(name: String) = backend.received("/track/$name").size

    /** Loads the wrapper markup as the RTB adapter does and shows it (rewarded, fullscreen). */
    private fun showFullscreen(): FullscreenRendererActivity {
        // Both responses are held before load, because the wrapper's tag and the media are fetched
        // during load.
        backend.hold("/vast/inline", inline(backend.url() + "/media/ad.wav"))
        backend.hold("/media/ad.wav", media())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Zero delays let clicks and the close control work at once.
        val settings = RendererSettings(enableClickAfter = Duration.ZERO, showCloseButtonAfter = Duration.ZERO, isFullscreen = true, isRewarded = true)
        val renderer = VastInventoryRenderer(CoroutineScope(Dispatchers.Main), settings, listener)
        renderer.load(activity, wrapper(backend.url() + "/vast/inline"))
        // Waits for the first report, then requires it to be loaded alone, so an error report
        // fails here.
        assertTrue(idleUntil { events.isNotEmpty() })
        assertEquals(listOf("loaded"), events)
        // Exactly one fetch each: the tag is resolved once and the media is fetched once before
        // loaded.
        assertEquals(listOf(1, 1), listOf(backend.received("/vast/inline").size, backend.received("/media/ad.wav").size))
        // Fullscreen show returns no view.
        assertEquals(null, renderer.show(activity))
        return Robolectric.buildActivity(FullscreenRendererActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
    }

    /** Loads [markup] as the RTB adapter does; gives the renderer's reports once there is one. */
    private fun load(markup: String): List<String> {
        // Media is held for markup that reaches it. Tests that need /vast/inline hold it
        // themselves.
        backend.hold("/media/ad.wav", media())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        VastInventoryRenderer(CoroutineScope(Dispatchers.Main), RendererSettings(isFullscreen = true), listener).load(activity, markup)
        // The result of idleUntil is ignored. If nothing arrives, the empty list is returned and
        // the caller's equality check fails.
        idleUntil { events.isNotEmpty() }
        return events
    }

    @Test
    fun anAdBesideTheWrapperThatIsNoWrapperIsPassedOver() {
        backend.hold("/vast/inline", inline(backend.url() + "/media/ad.wav"))
        // Puts an empty ad x, with neither Wrapper nor InLine, before ad w. It must be skipped and
        // the load must still succeed.
        val markup = wrapper(backend.url() + "/vast/inline").replace("<Ad id=\"w\">", "<Ad id=\"x\"></Ad><Ad id=\"w\">")
        assertEquals(listOf("loaded"), load(markup))
    }

    @Test
    fun aResponseWithoutItsVersionFailsToLoad() {
        // Dropping the version attribute must give exactly one error report.
        assertEquals(listOf("error"), load(inline(backend.url() + "/media/ad.wav").replace(" version=\"3.0\"", "")))
    }

    @Test
    fun wrappedVideoLoadsFromTheAdServerPlaysFullscreenAndFiresItsTrackingUrls() {
        val fullscreen = showFullscreen()
        // The player is the first child of view_layout, and the touches below go to it.
        val player = fullscreen.findViewById<RelativeLayout>(R.id.view_layout).getChildAt(0)
        assertTrue(playUntil { "shown" in events && requested("start") == 1 })
        assertTrue(idleUntil { requested("impression") == 1 && requested("wrapper-impression") == 1 })

        val now = SystemClock.uptimeMillis()
        // A down and an up at the same point, 10 ms apart, make a tap.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        player.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10f, 10f, 0))
        // The tap opens the click-through with ACTION_VIEW from the fullscreen activity.
        val landing: Intent = shadowOf(fullscreen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://advertiser.example/landing", landing.action to landing.dataString)
        // The click is reported, and the inline and wrapper click trackers each fire once.
        assertTrue(idleUntil { "clicked" in events && requested("click") == 1 && requested("wrapper-click") == 1 })

        // firstQuartile comes at about 2.5 s of the ten-second ad.
        assertTrue(playUntil { requested("firstQuartile") == 1 })
        // (completion, "dismissed", may come at any point: playback races ahead under Robolectric)
        assertEquals(listOf("loaded", "shown", "clicked"), events.filter { it != "dismissed" }.take(3))
        // No error beacon during a normal play.
        assertEquals(0, requested("error"))
    }

    @Test
    fun backOnARewardedVideoOffersTheSkipDialogAndSkipClosesTheAd() {
        val fullscreen = showFullscreen()
        // On this rewarded ad, back shows a dialog instead of closing.
        fullscreen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The negative button carries the skip label.
        assertEquals(fullscreen.getString(R.string.o7renderer_dialog_skip_video_skip), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Drains the work the skip click posted, so the finish is visible.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fullscreen.isFinishing)
        assertTrue(idleUntil { "closed" in events })
    }
}
