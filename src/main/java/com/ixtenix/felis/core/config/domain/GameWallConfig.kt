/*
 * Holds the game wall settings, and each property has a default, so a constructor call may omit
 * any or all of them. Only layoutSettings is a var, which lets it be reassigned after
 * construction.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GameWallConfig(
    val enabled: Boolean = true,
    val showAdBanner: Boolean = false,
    val showAdLabel: Boolean = true,
    val offers: List<Offer> = emptyList(),
    val connectedApps: List<ConnectedApp> = emptyList(),
    var layoutSettings: List<LayoutSetting> = emptyList(),
    val rewardEnabled: Boolean = false,
    val rewardAmount: Int = 0,
    val rewardInterval: Int? = 0,
    val impressionUrl: String? = null,
    val boardingIconsSession: Int = 0,
    val boardingVideoUnitSession: Int = 0,
    val showVideoGallery: Boolean = false,
)
