/*
 * Tests of FullscreenRendererActivity's close button. showFullscreen loads and shows an MRAID
 * interstitial from a plain activity, starts the fullscreen activity from the intent that the show
 * produced, and waits until its close button is visible. A tap then finishes the activity
 * directly, or, for a rewarded ad, through a skip dialog that either resumes the ad or skips it.
 * The shared listener must end with the events loaded, shown and closed.
 */
package com.ixtenix.inventory.renderer.common

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ixtenix.felis.idleUntil
import com.ixtenix.hankislands.mi.R
import com.ixtenix.inventory.renderer.RecordingRendererListener
import com.ixtenix.inventory.renderer.mraid.MraidInventoryRenderer
import com.ixtenix.inventory.renderer.mraid.MraidPlacement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.time.Duration

/**
 * The fullscreen activity's close button: it shows once the renderer's delay has passed, and a tap
 * closes the ad (a rewarded one through the skip dialog).
 */
@RunWith(RobolectricTestRunner::class)
class FullscreenRendererActivityTest {

    /**
     * One listener per test instance records the renderer's events across load, show and close.
     */
    private val listener = RecordingRendererListener()

    /** An MRAID interstitial with [settings], shown in the fullscreen activity, and that activity's close button once shown. */
    private fun showFullscreen(settings: RendererSettings): Pair<FullscreenRendererActivity, View> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val renderer = MraidInventoryRenderer(CoroutineScope(Dispatchers.Main), MraidPlacement.INTERSTITIAL, settings, listener)
        renderer.load(activity, "<div id=\"ad\">interstitial</div>")
        renderer.show(activity)
        // The fullscreen activity is built from the very intent that the renderer's show started.
        val fullscreen = Robolectric.buildActivity(FullscreenRendererActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()

        val close = fullscreen.findViewById<View>(R.id.navidad_close_button)
        // With a delay of zero the button should become visible as soon as the activity is set up.
        assertTrue(idleUntil { close.visibility == View.VISIBLE })
        return fullscreen to close
    }

    @Test
    fun closeButtonShowsAfterTheDelayAndClosesTheAd() {
        val (fullscreen, close) = showFullscreen(RendererSettings(showCloseButtonAfter = Duration.ZERO))
        assertTrue(close.isShown)
        assertFalse(fullscreen.isFinishing)
        close.performClick()
        // The tap finishes the activity at once, while the listener's events may still arrive
        // later.
        assertTrue(fullscreen.isFinishing)
        // On failure the message lists the events that were recorded.
        assertTrue(listener.events.toString(), idleUntil { listener.events == listOf("loaded", "shown", "closed") })
    }

    /** Resume in a rewarded ad's skip dialog keeps the ad showing; skip closes it without the reward. */
    @Test
    fun rewardedAdsSkipDialogResumesTheAdOrSkipsItWithoutTheReward() {
        val (fullscreen, close) = showFullscreen(RendererSettings(showCloseButtonAfter = Duration.ZERO, isRewarded = true))
        // Resume is tried first, so the activity is still open when the skip is tried after it.
        for (button in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            close.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Only the negative button finishes the activity; after the positive one the ad keeps
            // showing.
            assertEquals(button == DialogInterface.BUTTON_NEGATIVE, fullscreen.isFinishing)
        }
        // The list has no reward event, so a skipped rewarded ad reports only its close.
        assertTrue(listener.events.toString(), idleUntil { listener.events == listOf("loaded", "shown", "closed") })
    }
}
