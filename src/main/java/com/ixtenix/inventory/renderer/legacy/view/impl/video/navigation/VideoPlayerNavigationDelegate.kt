/*
 * Builds the overlay views in its constructor and keeps the mute state. Only sound taps reach back
 * to the host, through setMuted. The label starts with no text.
 */
package com.ixtenix.inventory.renderer.legacy.view.impl.video.navigation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

/**
 * The controls drawn over the video: a row at the top start with the sound toggle, the label and
 * the skip button, and the countdown circle in the bottom end corner. The player adds
 * [controlsView] and [countdownView] to itself.
 */
@SuppressLint("RestrictedApi")
class VideoPlayerNavigationDelegate(
    private val host: VideoNavigationHost,
    context: Context,
) {
    /**
     * Starts unmuted to match the initial SOUND_ON text; the host hears only of taps, so the
     * player must start with sound for the two to agree.
     */
    private var muted = false

    /**
     * Seconds left of the video.
     */
    internal val countdownView: ProgressCircleView = ProgressCircleView(context)

    /**
     * The countdown, under the name the controller hides it by.
     */
    val timerView: View
        get() = countdownView

    /**
     * White and vertically centred like the sound button; no text is set here.
     */
    val label: AppCompatTextView = AppCompatTextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Hidden until an owner shows it; the controller hides it again once the ad is skipped or
     * the video ends.
     */
    val skipButton: AppCompatImageView = AppCompatImageView(context).apply {
        // GONE rather than INVISIBLE, so the button takes no room in the row until it is shown.
        visibility = View.GONE
    }

    /**
     * Each tap flips the sound and tells the player.
     */
    private val soundButton: AppCompatTextView = AppCompatTextView(context).apply {
        setTextColor(Color.WHITE)
        text = SOUND_ON
        setOnClickListener {
            // The state flips first so that the text and the host both get the new value; a second
            // tap restores the sound.
            muted = !muted
            text = if (muted) SOUND_OFF else SOUND_ON
            host.setMuted(muted)
        }
    }

    val controlsView: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        // These are FrameLayout params, so the top-start gravity applies only when the host that
        // adds this view is a FrameLayout.
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.START or Gravity.TOP }
        // Laid out from start to end in this order: sound, label, skip.
        addView(soundButton)
        addView(label)
        addView(skipButton)
    }

    private companion object {
        // Speaker symbols, with and without sound.
        const val SOUND_ON = "\uD83D\uDD0A"
        const val SOUND_OFF = "\uD83D\uDD07"
    }
}
