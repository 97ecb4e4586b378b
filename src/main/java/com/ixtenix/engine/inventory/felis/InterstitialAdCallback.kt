package com.ixtenix.engine.inventory.felis

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The payload of the engine's _OnInterstitialStatus message, sent when the interstitial ad closes: the flag that
 * the ad facade's onClose reports (FullScreenAds.show). The key is the name the binding gives it.
 */
@JsonClass(generateAdapter = true)
data class InterstitialAdCallback(
    @Json(name = "success") val success: Boolean,
)
