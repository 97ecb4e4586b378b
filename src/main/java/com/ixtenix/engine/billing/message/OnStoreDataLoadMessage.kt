package com.ixtenix.engine.billing.message

import com.squareup.moshi.JsonClass

/**
 * Store data of one product as sent to the engine. subscribed is null for products that are not
 * subscriptions.
 */
@JsonClass(generateAdapter = true)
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
