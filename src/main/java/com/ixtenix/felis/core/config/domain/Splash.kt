package com.ixtenix.felis.core.config.domain

/** Splash ad settings of the remote config. */
data class Splash(
    /** How often the splash ad is refreshed, in milliseconds; null when the config has none. */
    val refreshTime: Long?
)
