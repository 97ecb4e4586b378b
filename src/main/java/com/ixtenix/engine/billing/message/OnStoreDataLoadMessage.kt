package com.ixtenix.engine.billing.message

/**
 * Store data of one product as sent to the engine. subscribed is null for products that are not
 * subscriptions.
 */
data class OnStoreDataLoadMessage(
    val identifier: String,
    val description: String?,
    val originalPrice: Float?,
    val title: String?,
    val price: Float?,
    val priceCurrencyCode: String?,
    val subscribed: Boolean?,
    val pendingPurchase: Boolean,
)
