/*
 * Holds purchase notifications as Runnables and runs them in arrival order on coroutines in the
 * given scope, but only while no purchase is pending. Callers set the public pendingPurchase id.
 * While it is non-null, checkQueue leaves the unbounded channel untouched, and
 * clearPendingPurchase later drains it. The monitor lock guards pendingPurchase, and the coroutine
 * mutex allows only one drain at a time.
 */
package com.ixtenix.felis.billing.core

import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.api.PurchaseUpdate
import com.ixtenix.felis.core.util.addSynchronized
import com.ixtenix.felis.core.util.forEachSynchronized
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PurchaseNotifier(private val scope: CoroutineScope) {

    private val mutex = Mutex()
    private val queue = Channel<Runnable>(Channel.UNLIMITED)
    val lock = Any()
    val billingListeners = mutableListOf<Billing.ProductsLoadedListener>()
    val purchaseListeners = mutableListOf<Billing.PurchaseUpdateListener>()
    var pendingPurchase : String? = null

    fun addPurchaseListener(listener: Billing.PurchaseUpdateListener) {
        purchaseListeners.addSynchronized(listener)
    }

    fun addToQueue(runnable: Runnable) {
        scope.launch {
            queue.send(runnable)
            checkQueue()
        }
    }

    fun clearPendingPurchase(purchaseId: String?) {
        synchronized(lock) {
            // A null id clears whatever is pending. A different id leaves the current one set, and
            // the drain below then returns without running anything.
            if (purchaseId == null || pendingPurchase == purchaseId) {
                pendingPurchase = null
            }
        }
        scope.launch {
            checkQueue()
        }
    }

    fun notifyPurchaseCompleted(purchaseId: String?, runnable: Runnable) {
        val completedPurchase: String?
        synchronized(lock) {
            completedPurchase = pendingPurchase
        }
        // Two nulls compare equal, so a null id with nothing pending runs at once instead of
        // queuing.
        if (purchaseId == completedPurchase) {
            scope.launch {
                runnable.run()
            }
        } else {
            addToQueue(runnable)
        }
    }

    fun notifyPurchased(product: InAppProduct, purchase: Purchase) {
        addToQueue(Runnable {
            purchaseListeners.forEachSynchronized {
                it.onPurchaseUpdate(PurchaseUpdate.Purchased(product, purchase, false))
            }
        })
    }

    // Runs all queued notifications, unless a purchase is still pending.
    private suspend fun checkQueue() {
        mutex.withLock {
            synchronized(lock) {
                // This return leaves checkQueue itself and releases both the monitor and the
                // mutex. Queued items wait for a later clearPendingPurchase or addToQueue.
                if (pendingPurchase != null) {
                    return
                }
            }
            while (true) {
                // tryReceive never suspends, so the loop stops as soon as the channel is empty.
                val runnableResult = queue.tryReceive()
                val runnable = runnableResult.getOrNull()
                if (runnable == null) {
                    return
                }
                runnable.run()
            }
        }
    }
}
