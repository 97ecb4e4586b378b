/*
 * Holds support settings parsed from JSON: two URLs and a flag for a new message.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class UserSupportData(
    @Json(name = "u") val url: String,
    @Json(name = "cFU") val contactFormUrl: String,
    @Json(name = "nMs") val newMessage: Boolean,
)
