/*
 * Declares one callback-based operation that verifies a purchase request and reports verification
 * data or an error through the listener.
 */
package com.ixtenix.felis.billing.core.repository

import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.core.BillingResultCallback
import receipts.PurchaseVerificationRequest

interface VerificationRepository {

    fun verifyPurchase(
        request: PurchaseVerificationRequest,
        listener: BillingResultCallback<Purchase.PurchaseVerificationData>
    )
}
