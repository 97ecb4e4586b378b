package com.ixtenix.inventory.renderer.legacy.view.impl.video.stopwatch

import androidx.media3.exoplayer.ExoPlayer
import com.ixtenix.inventory.renderer.legacy.view.impl.video.enum_.VideoQuartile
import com.ixtenix.inventory.renderer.legacy.view.impl.video.method.VideoEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.milliseconds

/**
 * Tracks video playback progress and triggers events at specific quartile markers.
 *
 * @property exoPlayer The ExoPlayer instance to track
 * @property scope The coroutine scope for the tracking job
 * @property onQuartileReached Callback for when a quartile is reached
 * @property onProgress Optional callback for remaining time updates
 */
class QuartileTracker(
    private val exoPlayer: ExoPlayer,
    private val scope: CoroutineScope,
    private val onQuartileReached: (VideoEvents) -> Unit,
    private val onProgress: ((Int) -> Unit)? = null
) {
    /** The job that handles quartile tracking */
    internal var trackingJob: Job? = null

    /** Set of quartile markers yet to be reached */
    private val quartilePercentages = VideoQuartile.entries.map { it.percentage }.toMutableSet()

    /**
     * Starts tracking video playback progress.
     * Cancels any existing tracking job before starting a new one.
     */
    fun startTracking() {
        // Cancelling first keeps only one polling loop running per tracker.
        trackingJob?.cancel()
        trackingJob = scope.launch {
            trackQuartiles()
        }
    }

    /**
     * Main tracking loop that:
     * 1. Checks current playback position
     * 2. Updates progress callback
     * 3. Calculates the playback percentage
     * 4. Triggers appropriate events
     */
    private suspend fun trackQuartiles() {
        // The loop ends once the job is cancelled, and cancellation during the delay also stops
        // it.
        while (trackingJob?.isActive == true) {
            // Both values are read together on the main thread, where the player is accessed.
            val (duration, position) = withContext(Dispatchers.Main) {
                Pair(exoPlayer.duration, exoPlayer.currentPosition)
            }

            // Report remaining time
            onProgress?.invoke((duration - position).milliseconds.inWholeSeconds.toInt())

            // Calculate current progress percentage
            val percentage = (position * 100 / duration).toInt()

            // Find and process the first quartile marker already reached
            quartilePercentages
                .firstOrNull { percentage >= it }
                ?.let { closestMark ->
                    // Map percentage to corresponding event and trigger callback
                    val quartileEvent = when (closestMark) {
                        VideoQuartile.FIRST_QUARTILE.percentage -> VideoEvents.VIDEO_FIRST_QUARTILE
                        VideoQuartile.SECOND_QUARTILE.percentage -> VideoEvents.VIDEO_MIDPOINT
                        VideoQuartile.THIRD_QUARTILE.percentage -> VideoEvents.VIDEO_THIRD_QUARTILE
                        else -> null
                    }

                    quartileEvent?.let { event ->
                        onQuartileReached(event)
                        // Removing the marker keeps each event to a single call.
                        quartilePercentages.remove(closestMark)
                    }
                }

            // Wait before next check
            delay(100.milliseconds)
        }
    }
}
