/*
 * Checks saved in-app purchases against the Xiaomi SDK's order status and reports orders back to
 * it. loadPurchases switches to the injected dispatcher and queries each saved purchase through
 * loadSinglePurchase, which suspends until a XiaomiOrderQueryCallback resumes it. Only purchases
 * whose query resolves to the purchase itself end up in the returned list.
 */
package com.ixtenix.felis.billing.mi.repository

import billing.InAppPurchase
import com.ixtenix.felis.billing.api.Purchase
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class PurchaseRepositoryImpl(
    private val dispatcher: CoroutineDispatcher
) : PurchaseRepository {

    override suspend fun loadPurchases(savedPurchases: List<InAppPurchase>) =
        withContext(dispatcher) {
            ArrayList<InAppPurchase>().apply {
                // Queries run one after another, so the result keeps the input order; a query that
                // fails throws out of withContext and ends the whole load.
                savedPurchases.forEach { purchase ->
                    loadSinglePurchase(purchase)?.let { add(it) }
                }
            }
        }

    override fun reportOrder(inAppPurchase: InAppPurchase) {
        val order = MiReportOrder().apply {
            setCpOrderId(inAppPurchase.transactionId)
            // Delivery is true only for the Purchased state; every other state reports the order
            // as not delivered.
            setDelivery(
                when (inAppPurchase.state) {
                    Purchase.PurchaseState.Purchased -> true
                    else -> false
                }
            )
        }
        MiCommplatform.getInstance().miReportOrder(order)
    }

    // Resolves to the purchase if Xiaomi reports the order as paid, otherwise to null.
    private suspend fun loadSinglePurchase(purchase: InAppPurchase): InAppPurchase? =
        suspendCancellableCoroutine { continuation ->
            MiCommplatform.getInstance().queryOrderStatus(
                purchase.transactionId,
                XiaomiOrderQueryCallback(continuation, purchase)
            )
        }
}
