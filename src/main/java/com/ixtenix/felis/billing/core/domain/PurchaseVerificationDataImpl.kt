package com.ixtenix.felis.billing.core.domain

import com.ixtenix.felis.billing.api.Purchase

/**
 * Verification result of a purchase: whether it is valid and, when known, what was paid.
 */
data class PurchaseVerificationDataImpl(
    val validity: Boolean,
    val value: PurchasePriceImpl? = null,
) : Purchase.PurchaseVerificationData {

    override val isValid: Boolean
        get() = validity

    override val purchasePrice: Purchase.PurchasePrice?
        get() = value
}
