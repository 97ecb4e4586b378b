package com.ixtenix.felis.core.config.domain

/** A span of a day in which play is allowed (epoch milliseconds). */
data class PlayInterval(
    val startDateTime: Long,
    val endDateTime: Long
)
