/*
 * Turns the repository's non-consumed purchases into InAppPurchase records and hands them to the
 * registered purchase listener, suspending until the listener's HistoryDataCallback resumes the
 * coroutine with its result.
 */
package com.ixtenix.felis.billing.core.repository

import billing.InAppPurchase
import callback.HistoryDataCallback
import com.ixtenix.felis.billing.api.InAppProduct
import kotlinx.coroutines.suspendCancellableCoroutine
import mapper.mapToInAppPurchase
import kotlin.coroutines.resumeWithException

internal class UpdatedPurchases(
    private val repository: PurchaseRepositoryImpl,
    private val products: List<InAppProduct>,
) {
    suspend operator fun invoke(): List<InAppPurchase> {
        val inAppHistoryPurchaseRecords = repository.getNonConsumedPurchasesInternal(products)
            .values
            .map { it.mapToInAppPurchase() }
        return suspendCancellableCoroutine { continuation ->
            val historyDataCallback = HistoryDataCallback(continuation)
            try {
                // With no listener set, checkNotNull throws IllegalStateException, which, like
                // anything the listener throws, ends the wait with that error.
                checkNotNull(repository.purchaseListener).invoke(inAppHistoryPurchaseRecords, historyDataCallback)
            } catch (e: Throwable) {
                continuation.resumeWithException(e)
            }
        }
    }
}
