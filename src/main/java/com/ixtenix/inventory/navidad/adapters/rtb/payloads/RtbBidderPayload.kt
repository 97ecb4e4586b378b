/*
 * Holds one bidder's network id, renderer ids and interstitial rendering control map, each
 * nullable, defaulting to null and keyed via @Json.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.payloads

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class RtbBidderPayload(
    @Json(name = "n")
    val networkId: String? = null,
    @Json(name = "")
    var rendererIds: List<String>? = null,
    @Json(name = "iRC")
    val interstitialRenderingControlMap: Map<String, Any>? = null
)
