/*
 * Holds four integer insets, each read and written under the JSON key of the same name.
 */
package com.ixtenix.engine.obstructions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SafeAreaMessage(
    @Json(name = "top") val top: Int,
    @Json(name = "bottom") val bottom: Int,
    @Json(name = "left") val left: Int,
    @Json(name = "right") val right: Int,
)
