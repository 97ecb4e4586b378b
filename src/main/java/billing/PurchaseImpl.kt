package billing

import com.ixtenix.felis.billing.api.Purchase

/**
 * Unlike InAppPurchase, transactionId must be non-null here. Apart from state, fields are private
 * and read only through the Purchase getters. Verification data may be null.
 */
data class PurchaseImpl(
    override val state: Purchase.PurchaseState,
    private val verificationData: Purchase.PurchaseVerificationData?,
    private val isConfirmed: Boolean,
    private val isPromotional: Boolean,
    private val transactionId: String,
    private val paymentType: String?
) : Purchase {

    /**
     * Returns data used to verify the validity of the purchase.
     */
    override fun getVerificationData() = verificationData

    /**
     * Returns the transaction identifier of the purchase.
     */
    override fun getTransactionId() = transactionId

    /**
     * Returns true for promotional purchases
     *
     * @return true for promotional purchases, false otherwise.
     */
    override fun isPromotional() = isPromotional

    /**
     * Indicates whether the purchase has been confirmed.
     */
    override fun isConfirmed() = isConfirmed

    /**
     * The payment type used to complete the purchase.
     */
    override fun getPaymentType() = paymentType

}
