package com.ixtenix.felis.core.config.domain

/**
 * A move between two screens of the game after which an interstitial may be shown.
 */
data class Transition(
    val sourceScreen: String?,
    val targetScreen: String?
)
