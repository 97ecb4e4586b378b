/*
 * Holds one obstruction rectangle with its position, size and transparency flag. The Kotlin
 * properties xPosition and yPosition use the JSON keys x and y.
 */
package com.ixtenix.engine.obstructions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ObstructionMessage(
    @Json(name = "x") val xPosition: Int,
    @Json(name = "y") val yPosition: Int,
    @Json(name = "width") val width: Int,
    @Json(name = "height") val height: Int,
    @Json(name = "transparent") val transparent: Boolean,
) {
    // Position fields are printed under their JSON names.
    override fun toString(): String =
        "ObstructionMessage(x=$xPosition, y=$yPosition, width=$width, height=$height, transparent=$transparent)"
}
