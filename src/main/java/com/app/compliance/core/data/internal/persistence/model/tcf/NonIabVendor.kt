/*
 * Holds one vendor entry with an id, a name, a consent flag that defaults to false and an optional
 * timestamp, mapped to JSON by NonIabVendorJsonAdapter.
 */
package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NonIabVendor(
    @field:Json(name = "id")
    val id: String,
    @field:Json(name = "name")
    val name: String,
    @field:Json(name = "consent")
    val consent: Boolean = false,
    @field:Json(name = "timestamp")
    val timestamp: Long?
)
