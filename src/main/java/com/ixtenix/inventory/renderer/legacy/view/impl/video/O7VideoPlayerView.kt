/*
 * Plays a video ad in an ExoPlayer-backed PlayerView that fills this view, and reports each
 * playback step to the listener passed in as a VideoEvents value. Media arrives through onError,
 * which passes a URI to videoCacheHelper. On success the source is stored and LOADED is sent to
 * resultReceiver, and release() later adds the navigation views, prepares that source and starts
 * playback. The player listener updates the countdown, while resume() and skip() pause and
 * continue playback around lastPosition, the shared record of where playback stood. logEvent loads
 * HTML into an inline MRAID renderer as an end card and stops the player, and cleanup() and
 * playback errors release the player and remove its view.
 */
package com.ixtenix.inventory.renderer.legacy.view.impl.video

import ads.video.VideoAdView
import adview.VideoCreativeMetadataContext
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.RelativeLayout
import androidx.annotation.OptIn
import androidx.core.net.toUri
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.ui.PlayerView
import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose
import com.ixtenix.inventory.renderer.common.CallbackSender
import com.ixtenix.inventory.renderer.common.RendererEvent
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.inventory.renderer.common.removeFromParent
import com.ixtenix.inventory.renderer.legacy.O7InventoryRendererListener
import com.ixtenix.inventory.renderer.legacy.view.impl.video.method.VideoEvents
import com.ixtenix.inventory.renderer.legacy.view.impl.video.navigation.VideoPlayerNavigationDelegate
import com.ixtenix.inventory.renderer.legacy.view.impl.video.navigation.VideoNavigationHost
import com.ixtenix.inventory.renderer.legacy.view.impl.video.stopwatch.QuartileTracker
import com.ixtenix.inventory.renderer.mraid.MraidInventoryRenderer
import com.ixtenix.inventory.renderer.mraid.MraidPlacement
import video.touch.VideoTouchListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * Calling logEvent needs an Activity as context, since that method casts context to Activity for
 * both loading and showing the end card.
 */
@OptIn(UnstableApi::class)
internal class O7VideoPlayerView(
    context: Context,
    private val eventListener: (VideoEvents) -> Unit,
    private val rendererSettings: RendererSettings,
    private val videoCacheHelper: VideoCacheHelper,
    private val resultReceiver: CallbackSender,
) : VideoAdView(context),
    VideoNavigationHost
{

    // Set once an end card is loaded; after that, logEvent and skip return at once, so at most one
    // end card is made.
    private var endCardShown = false
    // Starts false, so taps send nothing until pause() sets it to true.
    private var isClickEnabled = false
    // Kept so cleanup can tear down the end card's web views.
    private var endCardRenderer: MraidInventoryRenderer? = null
    override var endCardView: View? = null
    // Null until onPreCacheSuccess stores a source; release() prepares the player only when this
    // is set.
    private var mediaSource: MediaSource? = null

    // Owns the countdown, skip and controls views that the listener, release() and
    // friendlyObstructions work with.
    override val videoNavigation: VideoPlayerNavigationDelegate by lazy {
        VideoPlayerNavigationDelegate(
            host = this,
            context = context,
        )
    }

    // Every event this view sends goes through this one dispatcher, including the quartile events
    // from the tracker.
    private val videoPlayer: VideoEventDispatcher by lazy { VideoEventDispatcher(eventListener) }

    /**
     * Hands a video event to the listener the view was built with.
     */
    internal val eventDispatcher: (VideoEvents) -> Unit
        get() = videoPlayer.eventDispatcher

    // Shared by the quartile tracker, the end card renderer and the coroutines that stop the
    // player and remove its view.
    private val scope: CoroutineScope by lazy { MainScope() }

    // A negative value means playback has not started yet
    private var lastPosition: Duration = (-1).seconds

    // playWhenReady is true from the start, so playback begins as soon as release() prepares a
    // source.
    private val exoPlayer: ExoPlayer = ExoPlayer.Builder(context).build().also { player ->
        player.playWhenReady = true

        player.addListener(
            object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_READY -> {
                            // SHOWN and STARTED fire and quartile tracking starts only while
                            // lastPosition is still negative; the first ready state sets it to zero.
                            if (lastPosition.isNegative()) {
                                videoPlayer.eventDispatcher(
                                    VideoEvents.VIDEO_SHOWN
                                )
                                videoPlayer.eventDispatcher(
                                    VideoEvents.VIDEO_STARTED
                                )
                                quartileTracker.startTracking()
                                lastPosition = Duration.ZERO
                            }

                            // For a 30 000 ms video, the count is 30 before any saved position;
                            // with 12.4 s played it is 17.6 s, truncated to 17.
                            val secondsLeft = getVideoLeftSecs(player)

                            // isSkipDialogShown is a constant false, so on every ready state the
                            // countdown is shown and its text is refreshed.
                            if (!isSkipDialogShown) {
                                videoNavigation.apply {
                                    countdownView.visibility = View.VISIBLE
                                    countdownView.setText(secondsLeft)
                                }
                            }
                        }

                        // Setting lastPosition to the full duration makes hasReachedEnd() true, so
                        // later resume() and skip() calls do nothing.
                        Player.STATE_ENDED -> {
                            videoPlayer.eventDispatcher(
                                VideoEvents.VIDEO_COMPLETED
                            )

                            videoNavigation.apply {
                                skipButton.visibility = View.GONE
                                countdownView.visibility = View.GONE
                            }

                            lastPosition = player.duration.milliseconds
                        }
                        else -> Unit
                    }
                }

                // Reports the error, then goes through closePlayerView, which sends VIDEO_CLOSED
                // and runs cleanup.
                override fun onPlayerError(error: PlaybackException) {
                    videoPlayer.eventDispatcher(
                        VideoEvents.VIDEO_ERROR
                    )

                    closePlayerView()
                }
            },
        )
    }

    // The built-in controller is off; taps reach VideoTouchListener, which forwards clicks to
    // onVideoClicked.
    private val playerView: PlayerView = PlayerView(context).apply {
        player = exoPlayer
        useController = false

        setOnTouchListener(
            object : VideoTouchListener() {
                override fun onVideoClicked() {
                    this@O7VideoPlayerView.onVideoClicked()
                }
            },
        )
    }

    // Fills the parent; the black background shows around video that does not cover the whole
    // area.
    init {
        layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        addView(playerView)

        setBackgroundColor(Color.BLACK)
    }

    // Built lazily on the first ready state; its trackingJob is cancelled by resume() and
    // stopPlayer, and startTracking runs again in skip().
    private val quartileTracker: QuartileTracker by lazy {
        QuartileTracker(
            exoPlayer = exoPlayer,
            scope = scope,
            onQuartileReached = videoPlayer.eventDispatcher,
        )
    }

    override val adView: View = playerView

    private val isSkipDialogShown = false

    companion object {
        const val INITIAL_VALUE = 0
    }

    private fun closePlayerView() {
        videoPlayer.eventDispatcher(
            VideoEvents.VIDEO_CLOSED
        )
        cleanup()
    }

    // Gives the whole seconds from the current playback position to the end.
    private fun getVideoLeftSecs(player: ExoPlayer): Int =
        (if (lastPosition.isNegative()) durationMillis(player) else durationMillis(player) - player.currentPosition.milliseconds)
            .inWholeSeconds
            .toInt()

    // Drops the tap while isClickEnabled is false.
    private fun onVideoClicked() {
        if (isClickEnabled) {
            videoPlayer.eventDispatcher(
                VideoEvents.VIDEO_CLICKED
            )
        }
    }

    private fun durationMillis(player: ExoPlayer): Duration {
        return player.duration.milliseconds
    }

    // False before playback starts, since lastPosition is then -1 s and the duration is not
    // negative; true after STATE_ENDED sets lastPosition equal to the duration.
    private fun hasReachedEnd(): Boolean = lastPosition >= durationMillis(player = exoPlayer)

    // The mute or unmute event is sent before the volume is set to 0 or 1.
    override fun setMuted(muted: Boolean) {
        exoPlayer.volume =
            if (muted) {
                videoPlayer.eventDispatcher(
                    VideoEvents.VIDEO_MUTED
                )

                0.0f
            } else {
                videoPlayer.eventDispatcher(
                    VideoEvents.VIDEO_UNMUTED
                )

                1.0f
            }
    }

    // Stops the player first, then clears the end card's web views, and last removes the player
    // view.
    override fun cleanup() {
        stopPlayer()

        endCardRenderer?.apply {
            webView?.cleanup()
            expandedWebView?.cleanup()

            webView = null
            expandedWebView = null
        }

        // Runs as a coroutine on the main dispatcher, so the view is removed after this call
        // returns, not during it.
        scope.launch(context = Dispatchers.Main) {
            removeView(playerView)
        }
    }

    // Takes event as the HTML of an end card and shows it inline over the video.
    override fun logEvent(event: String) {
        if (endCardShown) {
            return
        }

        // Of the listener callbacks, only shown, clicked and closed send events; load errors and
        // warnings are ignored.
        val renderer =
            MraidInventoryRenderer(
                scope = scope,
                type = MraidPlacement.INLINE,
                settings = rendererSettings,
                listener = object : O7InventoryRendererListener {
                    override fun onLoaded() {
                    }

                    override fun onError(error: String) {
                    }

                    override fun onShown() {
                        videoPlayer.eventDispatcher(
                            VideoEvents.VIDEO_END_CARD_SHOW,
                        )
                    }

                    override fun onClicked() {
                        videoPlayer.eventDispatcher(
                            VideoEvents.VIDEO_END_CARD_CLICK,
                        )
                    }

                    override fun onDismissed() {
                    }

                    override fun onClosed(
                        creativeId: String?,
                        name: String?,
                    ) {
                        videoPlayer.eventDispatcher(
                            VideoEvents.VIDEO_END_CARD_CLOSE,
                        )
                    }

                    override fun onWarning(warning: String) {}
                },
            )

        renderer.load(
            activity = context as Activity,
            htmlContent = event,
        )
        endCardRenderer = renderer

        // Set before showing, so a repeated call or a skip() made while the card is up returns at
        // once.
        endCardShown = true

        playerView.videoSurfaceView?.setBackgroundColor(Color.BLACK)

        // Releases the player, so the video cannot continue behind the end card.
        stopPlayer()

        // If show returns null, endCardView stays null and no view is added.
        endCardView = endCardRenderer?.show(context as Activity)?.also { view ->
            view.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }

        endCardView?.let { view ->
            addView(view)
        }
    }

    // Only turns on click reporting; playback itself is left as it is.
    override fun pause() {
        isClickEnabled = true
    }

    // Pauses only while playing and before the end. For example, called at 12.4 s, it stores
    // lastPosition as 12.4 s, sends VIDEO_PAUSED and stops quartile tracking.
    override fun resume() {
        if (exoPlayer.playWhenReady && !hasReachedEnd()) {
            playerView.onPause()

            // Saved so skip() can seek back here and the countdown can count from here.
            lastPosition = exoPlayer.currentPosition.milliseconds
            exoPlayer.playWhenReady = false

            videoPlayer.eventDispatcher(
                VideoEvents.VIDEO_PAUSED
            )

            quartileTracker.trackingJob?.cancel()
        }
    }

    // Continues playback saved by resume(). With lastPosition at 12.4 s, it seeks to 12400 ms,
    // restarts playback and quartile tracking, and sends VIDEO_RESUMED.
    override fun skip() {
        if (endCardShown) {
            return
        }

        // Zero, the value set on first ready, is not positive, so this does nothing until resume()
        // has saved a position.
        if (lastPosition.isPositive() && !hasReachedEnd()) {
            playerView.onResume()

            val position = lastPosition.inWholeMilliseconds
            exoPlayer.seekTo(position)
            exoPlayer.playWhenReady = true

            videoPlayer.eventDispatcher(
                VideoEvents.VIDEO_RESUMED
            )

            quartileTracker.startTracking()
        }
    }

    // Each view is detached before addView, which throws if a child still has a parent; the
    // countdown stays hidden until the first ready state shows it.
    override fun release() {
        videoNavigation.apply {
            controlsView.removeFromParent()
            countdownView.removeFromParent()

            addView(controlsView)

            countdownView.visibility = View.GONE
            addView(countdownView)
        }

        // With no cached source, only VIDEO_PLAY is sent and nothing plays; the true flag resets
        // the position to the start of the source.
        mediaSource?.let { source ->
            exoPlayer.apply {
                setMediaSource(source, true)
                prepare()
            }
        }

        videoPlayer.eventDispatcher(
            VideoEvents.VIDEO_PLAY
        )
    }

    // muted carries the raw volume, 0.0 when muted and 1.0 otherwise, not a boolean.
    override val creativeMetadataContext: VideoCreativeMetadataContext
        get() =
            VideoCreativeMetadataContext(
                duration = exoPlayer.duration,
                muted = exoPlayer.volume,
            )

    // A new map is built on each read, from the current navigation views.
    override val friendlyObstructions: Map<View, FriendlyObstructionPurpose>
        get() =
            hashMapOf(
                videoNavigation.countdownView to FriendlyObstructionPurpose.OTHER,
                videoNavigation.controlsView to FriendlyObstructionPurpose.VIDEO_CONTROLS,
            )

    // The error string is parsed as the URI of the media to precache; the results arrive through
    // two PlayerViewCallback objects built with 0 and 1.
    override fun onError(error: String) {
        videoCacheHelper.preCacheMediaSource(
            error.toUri(),
            PlayerViewCallback(this, 0),
            PlayerViewCallback(this, 1),
        )
    }

    // Stores the source for release(), sends the caching-ended and preloaded events, then reports
    // LOADED with no data.
    internal fun onPreCacheSuccess(
        source: MediaSource,
    ) {
        mediaSource = source

        videoPlayer.eventDispatcher(
            VideoEvents.VIDEO_CACHING_ENDED
        )

        videoPlayer.eventDispatcher(
            VideoEvents.VIDEO_PRELOADED
        )
        resultReceiver.send(
            code = RendererEvent.LOADED.eventId,
            data = null,
        )
    }

    // The throwable is not passed on, and LOADED is not sent, so only the event marks the failure.
    internal fun onPreCacheFailure(
        throwable: Throwable,
    ) {
        videoPlayer.eventDispatcher(
            VideoEvents.VIDEO_PRELOAD_FAILED
        )
    }

    private fun firstQuartileCallback() {
    }

    private fun thirdQuartileCallback() {
    }

    // Stop and release are posted to the main dispatcher, while the quartile job is cancelled at
    // once; once released, this ExoPlayer cannot play again.
    private fun stopPlayer() {
        scope.launch(context = Dispatchers.Main) {
            exoPlayer.stop()
            exoPlayer.release()
        }

        quartileTracker.trackingJob?.cancel()
    }
}
