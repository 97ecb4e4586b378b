/*
 * The ad part of the remote config. Interstitial, rewarded and splash settings are always present;
 * the tracking id and display params appear only when the config gives them.
 */
package com.ixtenix.felis.core.config.domain

/**
 * The ad settings of the remote config.
 */
data class Ads(
    val appId: String?,
    val interstitial: Interstitial,
    val rewarded: Rewarded,
    val splash: Splash,
    /** The app-quality tracking id, when the config names one. */
    val appQualityTrackingId: String? = null,
    /** How ads are displayed, when the config says. */
    val displayParams: DisplayParams? = null
) {
    data class DisplayParams(
        /** The least time the splash screen waits for the splash ad, in milliseconds. */
        val splashWaitTime: Int?
    )
}
