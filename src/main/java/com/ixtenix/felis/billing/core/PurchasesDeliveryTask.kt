package com.ixtenix.felis.billing.core

import com.ixtenix.felis.billing.api.ProductSnapshot
import com.ixtenix.felis.core.util.forEachSynchronized

/**
 * Runnable that, when it executes, passes a PurchasesDeliveryCallback wrapping its stored snapshot
 * list to forEachSynchronized on the notifier's billingListeners rather than its
 * purchaseListeners.
 */
internal class PurchasesDeliveryTask(
    private val notifier: PurchaseNotifier,
    private val purchases: List<ProductSnapshot>
) : Runnable {

    override fun run() {
        notifier.billingListeners.forEachSynchronized(PurchasesDeliveryCallback(purchases))
    }

}
