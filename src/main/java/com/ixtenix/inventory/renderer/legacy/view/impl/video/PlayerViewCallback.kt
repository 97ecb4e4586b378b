package com.ixtenix.inventory.renderer.legacy.view.impl.video

import androidx.media3.exoplayer.source.MediaSource
import com.ixtenix.inventory.renderer.legacy.view.impl.video.method.VideoEvents

/**
 * The type picks how the argument is cast: 0 is a MediaSource, 1 a Throwable, 2 a VideoEvents, and
 * any other value a string resource id. An argument of the wrong type, or null, throws when cast.
 */
internal class PlayerViewCallback(
    val playerView: O7VideoPlayerView,
    val type: Int,
): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> onPreCacheSuccess(p1 as MediaSource)
            1 -> onPreCacheFailure(p1 as Throwable)
            2 -> onVideoEvent(p1 as VideoEvents)
            else -> buttonLabelClick(p1 as Int)
        }
    }

    /**
     *  Callback method to be called after video external cache has been triggered
     */
    private fun onPreCacheSuccess(mediaSource: MediaSource) {
        playerView.onPreCacheSuccess(mediaSource)
    }

    /**
     *  Callback method to be called after video external cache failure
     */
    private fun onPreCacheFailure(error: Throwable) {
        playerView.onPreCacheFailure(error)
    }

    /**
     * Forwards a video event to the player view's event dispatcher
     */
    private fun onVideoEvent(event: VideoEvents) {
        playerView.eventDispatcher(event)
    }

    /**
     * Sets the navigation label text from a string resource id
     */
    private fun buttonLabelClick(id: Int) {
        playerView.videoNavigation.label.setText(id)
    }
}
