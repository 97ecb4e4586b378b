/*
 * Holds one video-finish summary: total play time, unique seconds played and an exit reason, each
 * with a default used when its JSON key is absent.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class VideoFinishData(
    @Json(name = "totalVideoPlayTime") var totalVideoPlayTime: Long = 0L,
    @Json(name = "uniqueVideoSecondsPlayed") var uniqueVideoSecondsPlayed: Long = 0L,
    @Json(name = "exitReason") var exitReason: String = ""
)
