/*
 * Holds game wall settings decoded from configuration JSON under short keys. Only enabled is
 * required. boardingIconsSession and boardingVideoUnitSession fall back to 0 when absent, and
 * every other property is nullable, so a missing key reads as null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GameWallConfigurationData(
    @Json(name = "gWE")
    val enabled: Boolean,
    @Json(name = "sAb")
    val showAdBanner: Boolean?,
    @Json(name = "sAL")
    val showAdLabel: Boolean?,
    @Json(name = "o")
    val offers: List<GameWallOfferData>?,
    @Json(name = "a")
    val connectedApps: List<GameWallConnectedAppData>?,
    @Json(name = "l")
    val layoutSettings: List<LayoutConfiguration>?,
    @Json(name = "rE")
    val rewardEnabled: Boolean?,
    @Json(name = "rA")
    val rewardAmount: Int?,
    @Json(name = "rIH")
    val rewardInterval: Int?,
    @Json(name = "")
    val impressionUrl: String?,
    @Json(name = "")
    val boardingIconsSession: Int = 0,
    @Json(name = "")
    val boardingVideoUnitSession: Int = 0,
    @Json(name = "") // should video gallery be shown
    val showVideoGallery: Boolean?
)
