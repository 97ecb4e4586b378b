package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * URL information.
 */
@JsonClass(generateAdapter = true)
data class Url(
    @field:Json(name = "langId")
    val langId: String? = null,
    @field:Json(name = "privacy")
    val privacy: String? = null,
    @field:Json(name = "legIntClaim")
    val legIntClaim: String? = null
)
