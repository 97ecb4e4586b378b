/*
 * Serialized as valid and price; isValid and purchasePrice expose them through
 * Purchase.PurchaseVerificationData, with purchasePrice widened to the interface type.
 */
package com.ixtenix.felis.billing.core.domain

import com.ixtenix.felis.billing.api.Purchase
import com.squareup.moshi.JsonClass

/**
 * Verification result of a purchase: whether it is valid and, when known, what was paid.
 */
@JsonClass(generateAdapter = true)
data class PurchaseVerificationDataImpl(
    val valid: Boolean,
    val price: PurchasePriceImpl? = null,
) : Purchase.PurchaseVerificationData {

    override val isValid: Boolean
        get() = valid

    override val purchasePrice: Purchase.PurchasePrice?
        get() = price
}
