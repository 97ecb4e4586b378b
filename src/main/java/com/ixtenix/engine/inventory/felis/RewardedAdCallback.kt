package com.ixtenix.engine.inventory.felis

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The payload of the engine's _OnRewardedStatus message, sent when the rewarded ad closes: the flag that
 * the ad facade's onClose reports (FullScreenAds.show). The key is the name the binding gives it.
 */
@JsonClass(generateAdapter = true)
data class RewardedAdCallback(
    @Json(name = "success") val success: Boolean,
)
