package com.ixtenix.felis.billing.china.repository

import com.squareup.moshi.JsonClass

/**
 * A purchase started in the store whose result has not arrived yet, kept until it is resolved.
 * The transaction id is the order id the app gave the store.
 */
@JsonClass(generateAdapter = true)
data class ChinaPendingPurchase(
    val productId: String,
    val transactionId: String,
)
