package com.ixtenix.engine.obstructions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * What the engine is told when the display's obstructions change: the orientation they were
 * measured in, the obstructed areas and the safe area. All three keys are required.
 */
@JsonClass(generateAdapter = true)
data class DisplayObstructionsInfoChangeMessage(
    @Json(name = "orientation") val orientation: String,
    @Json(name = "obstructions") val obstructions: List<ObstructionMessage>,
    @Json(name = "safeArea") val safeArea: SafeAreaMessage,
)
