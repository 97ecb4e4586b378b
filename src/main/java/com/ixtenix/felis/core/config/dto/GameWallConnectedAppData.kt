/*
 * Describes one connected app on the game wall. appId, name and autoConnect are required, and only
 * iconUrl may be null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GameWallConnectedAppData(
    @Json(name = "aId")
    val appId: String,
    @Json(name = "icU")
    val iconUrl: String?,
    @Json(name = "n")
    val name: String,
    @Json(name = "aC")
    val autoConnect: Boolean
)
