package com.ixtenix.engine.billing.message

/**
 * Sent to the engine when a purchase of the product waits for payment.
 */
data class OnBuyPendingMessage(
    val identifier: String,
)
