/*
 * Turns the Xiaomi order-status callback into the result of a suspended coroutine, resuming it
 * with the purchase, null or an exception.
 */
package com.ixtenix.felis.billing.mi.repository

import billing.InAppPurchase
import com.ixtenix.felis.billing.china.exceptions.QueryException
import com.xiaomi.gamecenter.sdk.pay.QueryOrderCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class XiaomiOrderQueryCallback(
    private val continuation: CancellableContinuation<InAppPurchase?>,
    private val purchase: InAppPurchase
) : QueryOrderCallback {

    /**
     * The SDK error code is carried in a QueryException, which the awaiting loadSinglePurchase
     * rethrows.
     */
    override fun onError(code: Int) {
        continuation.resumeWithException(
            QueryException(
                code,
                "Xiaomi query order fail"
            )
        )
    }

    override fun queryResult(result: String?) {
        // Only the exact string TRADE_SUCCESS yields the purchase; any other result, including
        // null, resumes with null and the caller drops that purchase.
        when (result) {
            "TRADE_SUCCESS" -> continuation.resume(purchase)
            else -> continuation.resume(null)
        }
    }
}
