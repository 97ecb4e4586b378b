/*
 * Turns video gallery lifecycle and player callbacks into analytics events and keeps per-session
 * state that can be restored after a restart. attach loads the sequence, session, video, ads and
 * screen from the repository and then calls endSession, so a session left over from an earlier run
 * is reported as an exit and cleared. startSession opens a new session with the next sequence
 * number. onScreenChanged, startVideo and the private finishVideo report screen moves and video
 * endings against the current video and ads. onPause stops the timers and saves the state,
 * onResume restarts the timers, and endSession reports the totals and wipes both memory and
 * storage.
 */
package com.ixtenix.felis.videogallery.core.tracker

import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.videogallery.core.tracker.model.Ads
import com.ixtenix.felis.videogallery.core.tracker.model.Screen
import com.ixtenix.felis.videogallery.core.tracker.model.Session
import com.ixtenix.felis.videogallery.core.tracker.model.Video
import kotlinx.coroutines.CoroutineScope
import java.net.URI

class VideoGalleryAnalyticsTracker(
    val analytics: AnalyticsTracker,
    val jsonParser: JsonParser,
    val videoGalleryRepository: VideoGalleryRepository,
    val scope: CoroutineScope,
) : VideoGalleryTracker, DefaultLifecycleObserver {

    /**
     * Set by startSession and cleared by endSession; while it is null or ExternalApp, onPause and
     * onResume do nothing.
     */
    var type: VideoGalleryTracker.Type? = null

    /**
     * Attached to every event and stored in preferences, so the numbering keeps rising across
     * sessions; endSession does not remove it.
     */
    private var sequence: Long = 0L

    private var source = ""
    private var session: Session? = null
    private var screen: Screen? = null
    private var pendingUrl = ""
    private var pendingSource = VideoGalleryTracker.PlaySource.PlayButton
    private var video: Video? = null
    private var ads: Ads? = null
    private var listener: ((String) -> Unit)? = null

    override fun attach(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)

        sequence = videoGalleryRepository.get(key = VideoGalleryRepository.Key.Sequence) as Long? ?: 0L
        // The restored session is what endSession reports and clears; if nothing was stored,
        // endSession returns early.
        session = videoGalleryRepository.get(key = VideoGalleryRepository.Key.Session) as Session?
        video = videoGalleryRepository.get(key = VideoGalleryRepository.Key.Video) as Video?
        ads = videoGalleryRepository.get(key = VideoGalleryRepository.Key.Ad) as Ads?
        screen = videoGalleryRepository.get(key = VideoGalleryRepository.Key.Screen) as Screen?

        endSession()
    }

    override fun startSession(source: String?, type: VideoGalleryTracker.Type, url: String?) {
        this.type = type

        // Starts from the stored value, not the field, adds one and writes it back; e.g. a stored
        // 4 gives 5 for this Start event and the events that follow.
        sequence = (videoGalleryRepository.get(key = VideoGalleryRepository.Key.Sequence) as Long? ?: 0L) + 1
        videoGalleryRepository.preferences.edit().putLong(VideoGalleryRepository.Key.Sequence.value, sequence).apply()

        this.source = source ?: ""

        analytics.track(VideoGalleryEvents.Start(source, url, sequence))
        val s = Session(source, url)
        session = s
        // Adds the time since startTime to elapsedTime, then resets startTime to the current clock
        // reading.
        s.elapsedTime = SystemClock.elapsedRealtime() - s.startTime + s.elapsedTime
        s.startTime = SystemClock.elapsedRealtime()

        // The new session and any video still held are saved as JSON so attach can restore them.
        session?.let {
            val json = videoGalleryRepository.jsonParser.toJson(Session::class.java, it)
            videoGalleryRepository.preferences.edit().putString(VideoGalleryRepository.Key.Session.value, json).apply()
        }

        video?.let {
            val json = videoGalleryRepository.jsonParser.toJson(Video::class.java, it)
            videoGalleryRepository.preferences.edit().putString(VideoGalleryRepository.Key.Video.value, json).apply()
        }

        // Player deep link: prepare video and ad tracking from the path segments
        url?.let { urlLocal ->
            if (urlLocal.contains("o7internal://videogallery/jw/player")) {
                // The leading slash makes the first piece empty. One segment after the player
                // prefix gives 4 pieces and a video with no playlist. Two segments give 5 pieces,
                // and the first of those two becomes playlistId. Any other count leaves video and
                // ads as they were.
                val pieces = URI(urlLocal).path.split("/")

                when (pieces.size) {
                    4 -> {
                        video = Video()
                        ads = Ads()
                    }

                    5 -> {
                        video = Video(playlistId = pieces[3])
                        ads = Ads()
                    }

                    else -> { }
                }
            }
        }
    }

    override fun endSession() {
        if (session == null) {
            return
        }

        // Timers stop before the Exit event reads the session's times.
        ads?.stop()
        screen?.stop()
        session?.stop()

        // The open video is reported only if the player was showing or the session came from a
        // named source.
        if (screen?.current == VideoGalleryTracker.Screen.Player || session?.source.isSourceValid()) {
            finishVideo(VideoGalleryTracker.FinishReason.Exit)
        }

        analytics.track(
            VideoGalleryEvents.Exit(
                playTime = session?.elapsedTime ?: 0L,
                uniqueVideos = session?.uniqueVideos?.size.toString(),
                completedVideos = session?.completedVideos.toString(),
                sequence = sequence,
                fullPlayTime = session?.totalPlayTime ?: 0L
            )
        )

        // Removes the stored session, video, ad and screen but keeps the sequence, so the next
        // startSession continues the numbering.
        with(videoGalleryRepository.preferences.edit()) {
            remove(VideoGalleryRepository.Key.Session.value)
            remove(VideoGalleryRepository.Key.Video.value)
            remove(VideoGalleryRepository.Key.Ad.value)
            remove(VideoGalleryRepository.Key.Screen.value)
            apply()
        }

        // Clearing type also turns onPause and onResume into no-ops until the next startSession.
        session = null
        screen = null
        video = null
        ads = null
        type = null
        listener = null
    }

    override fun onScreenChanged(currentScreen: VideoGalleryTracker.Screen, url: String?) {
        // The outgoing screen's timer stops first, so its elapsedTime covers the whole visit; on
        // the first call there is no screen, and Promo gets null time and state.
        this.screen?.stop()
        val previousScreen = this.screen?.current
        val seconds = this.screen?.elapsedTime

        if (previousScreen == VideoGalleryTracker.Screen.Player) {
            // when previously playing the video but moving to another screen
            finishVideo(VideoGalleryTracker.FinishReason.SwitchScreen)
            video?.isPlaying = false
        }

        analytics.track(
            VideoGalleryEvents.Promo(elapsedTime = seconds, state = previousScreen?.name, target = currentScreen.name, sequence = sequence)
        )

        // The new Screen remembers the screen being left, so the next change can report it.
        this.screen = Screen(currentScreen, previousScreen)
    }

    override fun startVideo(
        playlistId: String?,
        source: VideoGalleryTracker.PlaySource,
        previousVideoId: String?
    ) {
        pendingSource = source

        // The video being replaced is reported first, with NewVideoStart as the reason.
        finishVideo(VideoGalleryTracker.FinishReason.NewVideoStart)

        video = Video(playlistId = playlistId, previousVideoId = previousVideoId)
        ads = Ads()
    }

    private fun finishVideo(reason: VideoGalleryTracker.FinishReason) {
        video?.apply {
            // Reports each video at most once and only after its play event; finishEventSent stops
            // a later screen change or endSession from reporting it again.
            if (playEventSent && !finishEventSent) {
                // Pre- and post-roll count as 0 or 1, and milestones is the size of maxPointsSeen;
                // e.g. a pre-roll, 2 mid-rolls and no post-roll give 1, 2, 0.
                val data = VideoGalleryEvents.Finish.FinishData(
                    preRollCount = if (ads?.preRoll == true) 1 else 0,
                    midRollCount = ads?.midRolls ?: 0,
                    postRollCount = if (ads?.postRoll == true) 1 else 0,
                    milestones = maxPointsSeen.size
                )

                // The ad counts travel as a single JSON string inside the Finish event.
                val adData = jsonParser.toJson(VideoGalleryEvents.Finish.FinishData::class.java, data)

                analytics.track(
                    VideoGalleryEvents.Finish(
                        playTime = secondsWatched,
                        reason = reason.name,
                        id = videoId ?: "",
                        sequence = sequence,
                        completeEvent = if (completeEventSent) "true" else "false",
                        adData = adData,
                        duration = duration
                    )
                )

                finishEventSent = true
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        if (type != null && type != VideoGalleryTracker.Type.ExternalApp) {
            ads?.stop()
            screen?.stop()
            session?.stop()

            // Timers are stopped before saving, so the stored elapsed times are current.
            videoGalleryRepository.save(
                session = session,
                video = video,
                ad = ads,
                screen = screen
            )
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        if (type != null && type != VideoGalleryTracker.Type.ExternalApp) {
            // Restarts the timers in the reverse of the order onPause stopped them.
            session?.start()
            screen?.start()
            ads?.start()
        }
    }

    /**
     * A session opened from a named source (not null or blank) reports the video it was playing
     * when it ends.
     */
    private fun String?.isSourceValid(): Boolean = !isNullOrBlank()
}
