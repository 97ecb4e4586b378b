/*
 * Game-time rule holding a Long date, an optional maximum number of in-game minutes and a required
 * list of play intervals.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GameTimeRuleData(
    @Json(name = "d")
    val date: Long,

    @Json(name = "")
    val maxInGameTimeMinutes: Int?,

    @Json(name = "pIs")
    val playIntervals: List<PlayIntervalData>
)
