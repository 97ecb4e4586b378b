package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Purpose object.
 */
@JsonClass(generateAdapter = true)
data class Purpose(
    @field:Json(name = "id")
    val id: Int,
    @field:Json(name = "name")
    val name: String,
    @field:Json(name = "description")
    val description: String? = null,
    @field:Json(name = "illustrations")
    val illustrations: List<String> = emptyList()
)
