/*
 * Each nested class fixes the event id and maps its constructor arguments onto the numbered params
 * of AnalyticsEvent, so the tracker only builds the object. The slots differ per event, so reading
 * param1 to param5 needs the event id. Exit sends fullPlayTime as a string in param5 (4200 becomes
 * "4200"), while playTime stays a number in param3.
 */
package com.ixtenix.felis.videogallery.core.tracker

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import events.AnalyticsEvent

/**
 * The video gallery session events sent by [VideoGalleryAnalyticsTracker], in the gallery's "vg"
 * group. The session sequence goes in param4 of every event.
 */
internal object VideoGalleryEvents {

    /**
     * Every event here goes under this group id; changing it moves all of them to another group.
     */
    private const val GROUP_ID = "vg"

    /**
     * param1 is the source and param2 the url; both may be null.
     */
    class Start(source: String?, url: String?, sequence: Long) : AnalyticsEvent(
        groupId = GROUP_ID,
        eventId = "start",
        param1 = source,
        param2 = url,
        param4 = sequence
    )

    /** playTime is the session's time in the gallery, fullPlayTime the time spent playing videos. */
    class Exit(
        playTime: Long,
        uniqueVideos: String,
        completedVideos: String,
        sequence: Long,
        fullPlayTime: Long
    ) : AnalyticsEvent(
        groupId = GROUP_ID,
        eventId = "exit",
        param1 = uniqueVideos,
        param2 = completedVideos,
        param3 = playTime,
        param4 = sequence,
        param5 = fullPlayTime.toString()
    )

    /** A screen change: [state] is the screen left, [target] the screen opened. */
    class Promo(elapsedTime: Long?, state: String?, target: String, sequence: Long) : AnalyticsEvent(
        groupId = GROUP_ID,
        eventId = "promo",
        elapsedTime = elapsedTime,
        param1 = state,
        param2 = target,
        param4 = sequence
    )

    /** A video's watching ended; [adData] is the JSON of [FinishData]. */
    class Finish(
        playTime: Long,
        reason: String,
        id: String,
        sequence: Long,
        completeEvent: String,
        adData: String,
        duration: Long
    ) : AnalyticsEvent(
        groupId = GROUP_ID,
        eventId = "finish",
        data = adData,
        param1 = id,
        param2 = reason,
        param3 = playTime,
        param4 = sequence,
        param5 = completeEvent,
        elapsedTime = duration
    ) {
        /**
         * Turned into adData through the generated adapter; midRollCount is a Long while the other
         * counts are Int, and all four are written as JSON numbers.
         */
        @JsonClass(generateAdapter = true)
        class FinishData(
            @Json(name = "preRollCount") val preRollCount: Int,
            @Json(name = "midRollCount") val midRollCount: Long,
            @Json(name = "postRollCount") val postRollCount: Int,
            @Json(name = "milestones") val milestones: Int
        )
    }
}
