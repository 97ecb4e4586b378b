package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostAntiAddictionData(
    @Json(name = "uAG")
    val userAgeGroup: String,
    @Json(name = "")
    val gapiPlayerId: String,
)
