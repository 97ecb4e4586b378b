package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Stack object.
 */
@JsonClass(generateAdapter = true)
data class Stack(
    @field:Json(name = "id")
    val id: Int,
    @field:Json(name = "purposes")
    val purposes: List<Int> = emptyList(),
    @field:Json(name = "specialFeatures")
    val specialFeatures: List<Int> = emptyList(),
    @field:Json(name = "name")
    val name: String? = null,
    @field:Json(name = "description")
    val description: String? = null
)
