package com.ixtenix.felis.core.config.dto

/** An anti-addiction mode as AntiAddictionModeDataJsonAdapter reads it. */
data class AntiAddictionModeData(
    val ageGroupType: String,
    val maxIapPrice: Double,
    val maxMonthlyExpenditure: Double,
    val maxInGameTimeMinutes: Int,
    val gameTimeRules: List<GameTimeRuleData>
)
