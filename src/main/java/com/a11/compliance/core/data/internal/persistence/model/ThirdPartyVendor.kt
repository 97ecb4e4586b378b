/*
 * Vendor entry with two required strings; neither has a default, so the JSON must supply both.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThirdPartyVendor(
    @Json(name = "id") val id: String,
    @Json(name = "") val name: String
)
