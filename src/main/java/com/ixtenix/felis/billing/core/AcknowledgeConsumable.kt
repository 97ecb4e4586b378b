/*
 * Turns the callback-based acknowledgement into a suspend call: the stored purchase is mapped to
 * an in-app purchase, and the continuation is wrapped as the result callback.
 */
package com.ixtenix.felis.billing.core

import com.ixtenix.felis.billing.api.ConsumableProduct
import com.ixtenix.felis.billing.core.database.Purchase
import kotlinx.coroutines.suspendCancellableCoroutine
import listener.ContinuationResultListener
import mapper.mapToInAppPurchase
import kotlin.coroutines.resumeWithException

public suspend fun BillingCore.acknowledgeConsumable(
    consumableProduct: ConsumableProduct,
    purchase: Purchase,
): Unit = suspendCancellableCoroutine { continuation ->
    try {
        acknowledgePurchase(
            product = consumableProduct,
            purchase = purchase.mapToInAppPurchase(),
            callback = ContinuationResultListener(continuation),
        )
    } catch (error: Throwable) {
        // A synchronous throw resumes the caller with that error instead of leaving it suspended.
        continuation.resumeWithException(error)
    }
}
