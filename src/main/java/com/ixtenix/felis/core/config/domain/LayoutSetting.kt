/*
 * Holds one layout setting, read from the short JSON keys uT, pP and mPs; only maxPositions is
 * nullable.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LayoutSetting(
    @field:Json(name = "uT") val unitType: LayoutUnitType,
    @field:Json(name = "pP") val priorityPlan: List<PriorityPlan>,
    @field:Json(name = "mPs") val maxPositions: Int?
)
