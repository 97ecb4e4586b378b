/*
 * Refreshes purchases and schedules a delayed purchase-timeout task when the app resumes, but only
 * once the host activity's lifecycle is at least RESUMED. It reads purchaseInProgress, which
 * startPurchaseFlow sets, along with productsPending and purchaseStarted. It clears
 * purchaseInProgress at the end, so the next resume is treated as an ordinary one.
 */
package com.ixtenix.felis.billing.core

import android.util.Log as Logger
import com.ixtenix.felis.billing.core.BillingCore.Companion.TAG
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal suspend fun BillingCore.onAppResumeWork() {
    val currentState = getActivity()?.lifecycle?.currentState
    // A missing activity gives a null state, which fails the != true check. In that case nothing
    // runs and purchaseInProgress stays set for a later resume.
    if (currentState?.isAtLeast(Lifecycle.State.RESUMED) != true) {
        Logger.i(TAG, "Activity not resumed yet: state=$currentState")
        return
    }

    Logger.i(TAG, "Activity resumed: handleCallback=$purchaseInProgress refresh=$productsPending started=${purchaseStarted.get()}")

    // refresh purchases unless a purchase flow is being handled; failures are ignored
    runCatching {
        if (!purchaseInProgress && productsPending) {
            val invalidate = suspendCancellableCoroutine<Boolean> { cont ->
                try {
                    cont.resume(false)
                } catch (t: Throwable) {
                    cont.resumeWithException(t)
                }
            }
            if (invalidate) {
                invalidateProducts()
                return
            }

            val purchaseRepository = this.purchaseRepository
            val productRepository = this.productRepository
            val inAppProducts = productRepository.getInAppProducts()
            purchaseRepository.refreshPurchases(inAppProducts)
        }
    }

    // A stored pendingCallback stops later resumes from posting a second timeout task until the
    // field is reset to null.
    if (purchaseStarted.get() && pendingCallback == null) {
        val purchaseNotifier = this.purchaseNotifier
        val pendingPurchase = purchaseNotifier.pendingPurchase
        if (pendingPurchase != null) {
            val pendingCallback = PurchaseTimeoutTask(this@onAppResumeWork, purchaseNotifier, pendingPurchase)
            // longer delay when returning from a purchase flow
            val delayMs = if (purchaseInProgress) 10000L else 1000L
            getHandler().postDelayed(pendingCallback, delayMs)
            this@onAppResumeWork.pendingCallback = pendingCallback
        }

    }

    // This is cleared last because the delay above reads it. Resetting it earlier would always
    // pick the 1000 ms delay.
    purchaseInProgress = false
}
