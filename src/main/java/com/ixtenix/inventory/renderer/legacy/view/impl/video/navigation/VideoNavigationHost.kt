/*
 * Contract between the video player view and its navigation controls: the delegate calls setMuted
 * on each sound tap, and the host exposes the delegate and the end card.
 */
package com.ixtenix.inventory.renderer.legacy.view.impl.video.navigation

import android.view.View

/**
 * The player view that the navigation controls act on.
 */
interface VideoNavigationHost {
    val videoNavigation: VideoPlayerNavigationDelegate

    /**
     * The end card shown over the player once the video is over; null until then.
     */
    var endCardView: View?

    fun setMuted(muted: Boolean)

    /**
     * Stops the player and takes it off the screen.
     */
    fun cleanup()
}
