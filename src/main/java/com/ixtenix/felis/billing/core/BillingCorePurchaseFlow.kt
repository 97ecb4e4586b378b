/*
 * Starts a purchase for one in-app product and suspends until the billing flow reports success or
 * failure, turning the callback result into a coroutine result or exception.
 */
package com.ixtenix.felis.billing.core

import android.app.Activity
import android.util.Log as Logger
import com.ixtenix.felis.billing.core.BillingCore.Companion.TAG
import com.ixtenix.felis.billing.api.InAppProduct
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal suspend fun BillingCore.startPurchaseFlow(activity: Activity, inAppProduct: InAppProduct) {
    Logger.i(TAG, "startPurchaseFlow: inApp=${inAppProduct.id}")
    suspendCancellableCoroutine<Unit> { cont ->
        try {
            // Set before launching so that onAppResumeWork skips its refresh and chooses the 10000
            // ms timeout delay.
            purchaseInProgress = true
            showProgressDialog()
            launchBillingFlow(activity, inAppProduct, object : BillingResultCallback<Unit> {
                override fun onSuccess(result: Unit) = cont.resume(Unit)
                override fun onError(error: Throwable) = cont.resumeWithException(error)
            })
        } catch (t: Throwable) {
            // A synchronous throw from the dialog or the launch reaches the caller, and
            // purchaseInProgress stays true.
            cont.resumeWithException(t)
        }
    }
}
