/*
 * Describes retention periods: an optional standard value plus per-purpose and per-special-purpose
 * values keyed by string, each map defaulting to empty.
 */
package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DataRetention(
    @Json(name = "stdRetention") val stdRetention: Int? = null,
    @Json(name = "purposes") val purposes: Map<String, Int> = emptyMap(),
    @Json(name = "specialPurposes") val specialPurposes: Map<String, Int> = emptyMap()
)
