/*
 * Holds the ad counters of the current video for the Finish event, with timing inherited from
 * Tracker, and is serialized through AdsJsonAdapter.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Ads(
    @Json(name = "type") var type: String? = null,
    @Json(name = "midRolls") var midRolls: Long = 0,
    @Json(name = "preRoll") var preRoll: Boolean = false,
    @Json(name = "postRoll") var postRoll: Boolean = false
) : Tracker() {

    override fun toString(): String =
        "Ad(${super.toString()}, type=$type, preRoll=$preRoll, midRolls=$midRolls, postRoll=$postRoll)"
}
