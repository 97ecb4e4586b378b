/*
 * Describes one stored preference by its key, group and value class name, serialized by Moshi
 * under those JSON names.
 */
package com.a11.compliance.core.data.internal.sharedpreferences

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpecificSharedPreference(
    @Json(name = "key")
    val key: String,
    @Json(name = "group")
    val group: String,
    @Json(name = "valueClass")
    val valueClass: String
) {
    companion object
}
