/*
 * A read-only view of a purchase, whose state is either Pending or Purchased. The verification
 * data, once present, carries a validity flag and an optional price with amount and currency. The
 * transaction id is never null, while the payment type may be.
 */
package com.ixtenix.felis.billing.api

/**
 * A purchase of an [InAppProduct] as the billing API hands it out.
 */
interface Purchase {

    val state: PurchaseState

    /**
     * Returns data used to verify the validity of the purchase, or null before verification.
     */
    fun getVerificationData(): PurchaseVerificationData?

    fun getTransactionId(): String

    fun isPromotional(): Boolean

    fun isConfirmed(): Boolean

    fun getPaymentType(): String?

    enum class PurchaseState {
        Pending,
        Purchased,
    }

    interface PurchaseVerificationData {
        val isValid: Boolean
        val purchasePrice: PurchasePrice?
    }

    interface PurchasePrice {
        val amount: Double
        val currency: String
    }
}
