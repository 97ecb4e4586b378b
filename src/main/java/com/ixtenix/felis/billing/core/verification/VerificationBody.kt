/*
 * Holds the fields of a purchase verification request body; each @Json name gives the JSON key,
 * several of them abbreviated, and generateAdapter = true lets Moshi serialize it with
 * VerificationBodyJsonAdapter.
 */
package com.ixtenix.felis.billing.core.verification

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerificationBody(
    @Json(name = "appId") val appId: String,
    @Json(name = "pP") val promotionalPurchase: Boolean,
    @Json(name = "timestamp") val timestamp: Long,
    @Json(name = "id") val purchaseToken: String,
    @Json(name = "productId") val productId: String,
    @Json(name = "subscriptionId") val subscriptionId: String?,
    @Json(name = "price") val price: String?,
    @Json(name = "fP") val formattedPrice: String?,
    @Json(name = "currency") val currency: String?,
    @Json(name = "mCC") val marketplaceCountryCode: String?,
    @Json(name = "pS") val purchaseState: String?,
    @Json(name = "rFH") val restoredFromHistory: Boolean
) {
    companion object
}
