/*
 * Holds one subject preference: a version, a timestamp and an optional mutable result map, each
 * under a one-letter JSON key.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubjectPreference internal constructor(
    @Json(name = "v")
    val version: String,

    @Json(name = "t")
    val timestamp: Long,

    @Json(name = "r")
    var result: MutableMap<String, Any>? = null
)
