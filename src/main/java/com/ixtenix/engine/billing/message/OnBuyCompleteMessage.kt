package com.ixtenix.engine.billing.message

import com.squareup.moshi.JsonClass

/**
 * Sent to the engine when a purchase completes. Price and currency are both set or both null.
 */
@JsonClass(generateAdapter = true)
data class OnBuyCompleteMessage(
    val identifier: String,
    val orderId: String,
    val price: Float?,
    val currency: String?,
)
