package com.ixtenix.felis.billing.core

import android.app.Activity
import com.ixtenix.felis.billing.api.InAppProduct
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal suspend fun BillingCore.startPurchaseFlow(activity: Activity, inAppProduct: InAppProduct) {
    Logger.i(TAG, "startPurchaseFlow: inApp=${inAppProduct.id}")
    // Suspends until launchBillingFlow invokes its callback. An exception while launching resumes
    // the caller with that exception.
    suspendCancellableCoroutine<Unit> { cont ->
        try {
            // Set before launching so the next resume skips the purchase refresh and uses the 10 s
            // timeout.
            purchaseInProgress = true
            showProgressDialog()
            launchBillingFlow(activity, inAppProduct) {
                cont.resume(Unit)
            }
        } catch (t: Throwable) {
            cont.resumeWithException(t)
        }
    }
}
