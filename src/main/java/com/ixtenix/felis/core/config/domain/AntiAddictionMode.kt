package com.ixtenix.felis.core.config.domain

/** One anti-addiction mode: when to warn, when to stop, the daily session cap and the day rules. */
data class AntiAddictionMode(
    val mode: String,
    val warnHours: Int?,
    val limitHours: Int?,
    val maxDailySessionCount: Int?,
    val rules: List<GameTimeRule>
)
