/*
 * Combines two sources field by field. The store's report always supplies productId, token and
 * isPromotional, and it supplies transactionId, payload and purchaseType when they are non-null,
 * with the stored row filling any gap. Verification data and currency come only from the stored
 * row, and a row with no stored counterpart gets id 0.
 */
package mapper

import billing.InAppPurchase
import com.ixtenix.felis.billing.core.database.ProcessorState
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.database.VerificationState

/**
 * Builds the row to store for a purchase reported by the store. The processing and verification
 * state of an already stored row are kept; a new row starts as bought and unverified.
 */
object PurchaseMerger {

    @JvmStatic
    fun merge(purchase: InAppPurchase, payload: String?, current: Purchase?): Purchase =
        Purchase(
            id = current?.id ?: 0L,
            productId = purchase.productId,
            transactionId = purchase.transactionId ?: current?.transactionId,
            token = purchase.token,
            payload = payload ?: current?.payload,
            processorState = current?.processorState ?: ProcessorState.BuyCompleted,
            verificationState = current?.verificationState ?: VerificationState.Unverified,
            verificationData = current?.verificationData,
            isPromotional = purchase.isPromotional,
            currency = current?.currency,
            purchaseType = purchase.paymentType ?: current?.purchaseType,
        )
}
