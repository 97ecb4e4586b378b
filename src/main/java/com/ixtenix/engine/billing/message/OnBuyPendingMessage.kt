package com.ixtenix.engine.billing.message

import com.squareup.moshi.JsonClass

/**
 * Sent to the engine when a purchase of the product waits for payment.
 */
@JsonClass(generateAdapter = true)
data class OnBuyPendingMessage(
    val identifier: String,
)
