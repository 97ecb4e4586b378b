/*
 * Runnable that, when it executes, builds a PurchaseSuccessCallback from its stored product,
 * purchase and restored flag and passes it to forEachSynchronized on the notifier's
 * purchaseListeners, so delivery happens on whichever thread runs it.
 */
package com.ixtenix.felis.billing.core

import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.core.util.forEachSynchronized

internal class PurchaseSuccessTask(
    private val notifier: PurchaseNotifier,
    private val product: InAppProduct,
    private val purchase: Purchase,
    private val restored: Boolean
) : Runnable {

    override fun run() {
        notifier.purchaseListeners.forEachSynchronized(
            PurchaseSuccessCallback(
                product,
                purchase,
                restored
            )
        )
    }

}
