/*
 * Both amount and currency are required; PurchasePriceImplJsonAdapter maps them to JSON keys of
 * the same names.
 */
package com.ixtenix.felis.billing.core.domain

import com.ixtenix.felis.billing.api.Purchase
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchasePriceImpl(
    override val amount: Double,
    override val currency: String,
) : Purchase.PurchasePrice
