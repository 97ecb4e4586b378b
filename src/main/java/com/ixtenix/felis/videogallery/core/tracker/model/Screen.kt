/*
 * Records which gallery screen is showing and which one came before it, with timing inherited from
 * Tracker, so the tracker can report the time spent on a screen.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Screen(
    @Json(name = "current") var current: VideoGalleryTracker.Screen? = null,
    @Json(name = "previous") var previous: VideoGalleryTracker.Screen? = null
) : Tracker() {

    override fun toString(): String =
        "Screen(${super.toString()}, current=$current, previous=$previous)"
}
