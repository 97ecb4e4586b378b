/*
 * Accumulates the totals the Exit event reports: the source and url the session was opened with,
 * the ids of distinct videos, completed videos and total play time, with timing inherited from
 * Tracker.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Session(
    @Json(name = "source") var source: String? = null,
    @Json(name = "url") var url: String? = null,
    @Json(name = "uniqueVideos") var uniqueVideos: MutableSet<String> = mutableSetOf(),
    @Json(name = "completedVideos") var completedVideos: Long = 0,
    @Json(name = "totalPlayTime") var totalPlayTime: Long = 0
) : Tracker() {

    /**
     * url is left out of this string.
     */
    override fun toString(): String =
        "Session(${super.toString()}, source=$source, uniqueVideos=$uniqueVideos, completedVideos=$completedVideos, totalPlayTime=$totalPlayTime)"
}
