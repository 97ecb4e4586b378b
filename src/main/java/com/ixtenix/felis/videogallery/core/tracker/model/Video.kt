/*
 * Holds the tracking state of one video. Properties tagged @Json are the ones Moshi persists under
 * the given keys, such as videoId stored as "id". The @Transient ones (last position, playlist,
 * play source, previous video, playing flag) live only in memory and come back at their
 * constructor defaults after decoding. Every property is a mutable var with a default, so a Video
 * can be built empty and filled in as playback goes on.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class Video(
    @Json(name = "id") var videoId: String? = null,
    @Json(name = "duration") var duration: Long = 0L,
    @Json(name = "secondsWatched") var secondsWatched: Long = 0L,
    @Json(name = "maxPointsSeen") var maxPointsSeen: MutableSet<Int> = mutableSetOf(),
    @Transient var lastPosition: Long = 0x7FFFFFFFFFFFFFFFL,
    @Transient var playlistId: String? = null,
    @Transient var playSource: VideoGalleryTracker.PlaySource = VideoGalleryTracker.PlaySource.PlayButton,
    @Transient var previousVideoId: String? = null,
    @Json(name = "playEventSent") var playEventSent: Boolean = false,
    @Json(name = "finishEventSent") var finishEventSent: Boolean = false,
    @Json(name = "completeEventSent") var completeEventSent: Boolean = false,
    @Transient var isPlaying: Boolean = false
) {

    /**
     * Lists every property, transient ones included, so logged output shows the in-memory state
     * that JSON omits.
     */
    override fun toString(): String {
        return buildString {
            append("Video(")
            append("id=")
            append(videoId)
            append(", ")
            append("duration=")
            append(duration)
            append(", ")
            append("secondsWatched=")
            append(secondsWatched)
            append(", ")
            append("maxPointsSeen=")
            append(maxPointsSeen)
            append(", ")
            append("lastPosition=")
            append(lastPosition)
            append(", ")
            append("playlistId=")
            append(playlistId)
            append(", ")
            append("playSource=")
            append(playSource)
            append(",")
            append("previousVideoId=")
            append(previousVideoId)
            append(", ")
            append("playEventSent=")
            append(playEventSent)
            append(", ")
            append("finishEventSent=")
            append(finishEventSent)
            append(", ")
            append("completeEventSent=")
            append(completeEventSent)
            append(", ")
            append("isPlaying=")
            append(isPlaying)
            append(')')
        }
    }
}
