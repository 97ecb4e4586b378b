package com.ixtenix.felis.core.config.domain

/** Rewarded ad settings of the remote config. */
data class Rewarded(
    /** How often the rewarded ad is refreshed, in milliseconds. */
    val refreshTime: Long
)
