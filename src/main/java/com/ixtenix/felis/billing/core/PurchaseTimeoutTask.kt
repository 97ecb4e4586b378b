/*
 * Runnable for a purchase timeout, posted on an Android Handler for one request id; when it fires
 * while the notifier's pendingPurchase still equals that id, it reports a timeout error through
 * billingCore.onPurchaseError.
 */
package com.ixtenix.felis.billing.core

import android.os.Handler
import com.ixtenix.felis.billing.api.BillingResult
import logging.LoggerHolder

internal class PurchaseTimeoutTask(
    private val billingCore: BillingCore,
    private val notifier: PurchaseNotifier,
    private val requestId: String
) : Runnable {

    init {
        LoggerHolder.logger.debug(BillingLog.TAG, "init - $requestId")
    }

    /**
     * A null requestId cancels unconditionally; a matching id also removes every pending post of
     * this runnable from the handler.
     */
    fun cancelTimeout(handler: Handler, requestId: String?) {
        if (requestId != null && this.requestId != requestId) {
            // another request's id leaves this timeout scheduled
            return
        }
        LoggerHolder.logger.debug(BillingLog.TAG, "cancel - $requestId")
        handler.removeCallbacks(this)
    }

    override fun run() {
        if (notifier.pendingPurchase != requestId) {
            // only a purchase that is still pending fails with a timeout
            return
        }

        val error = BillingResult.Error(Exception("timeout while waiting for result"))
        billingCore.onPurchaseError(error)
    }

}
