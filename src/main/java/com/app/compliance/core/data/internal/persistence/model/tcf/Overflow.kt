package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Overflow metadata.
 */
@JsonClass(generateAdapter = true)
data class Overflow(
    @field:Json(name = "httpGetLimit")
    val httpGetLimit: Int? = null
)
