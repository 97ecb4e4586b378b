/*
 * Describes one layout entry: a required unit type string, a required list of strings for
 * priorityPlan and an optional maxPositions, each stored under a short JSON key.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LayoutConfiguration(
    @Json(name = Field.UNIT_TYPE) val unitType: String,
    @Json(name = Field.PRIORITY_PLAN) val priorityPlan: List<String>,
    @Json(name = Field.MAX_POSITIONS) val maxPositions: Int?
) {
    @Suppress("ConstPropertyName", "unused", "SpellCheckingInspection")
    internal object Field {
        const val UNIT_TYPE = "uT"
        const val PRIORITY_PLAN = "pP"
        const val MAX_POSITIONS = "mPs"
    }
}
