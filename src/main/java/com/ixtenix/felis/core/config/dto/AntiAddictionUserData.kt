/*
 * Player identifier and age group, decoded from JSON through a generated Moshi adapter.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AntiAddictionUserData(
        @Json(name = "") val gapiPlayerId: String,
        @Json(name = "uAG") val ageGroup: String
)
