/*
 * Top-level functions that wire BillingCore to its repositories and its PurchaseProcessor. The
 * data-source functions return the core's store calls as function references, and the repositories
 * call these later with a BillingResultCallback. processorOnPurchased and processorOnFailed build
 * the processor's hooks. Both key on the product id that the core's purchaseNotifier holds as its
 * pending purchase, so a processor outcome can end a purchase the user started. initialize makes
 * one pass over the stored purchases. startProcessingPurchases makes that pass and then follows
 * every later change.
 */
package com.ixtenix.felis.billing.core

import android.app.Activity
import billing.InAppPurchase
import billing.PurchaseHistoryRecord
import com.ixtenix.felis.billing.api.BillingResult
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/*
 * What BillingCore hands to its repositories and its purchase processor when it loads: the
 * store-specific calls as data sources, and the processor's hooks back into the core.
 */

/** The repository asks the store for its purchases through [BillingCore.loadPurchases]. */
internal fun purchaseDataSource(core: BillingCore): (List<InAppPurchase>, BillingResultCallback<List<InAppPurchase>>) -> Unit =
    core.loadPurchasesRef()

/** The product source asks the store for product details through [BillingCore.loadProductDetails]. */
internal fun productDataSource(core: BillingCore): (List<InAppProduct>, BillingResultCallback<List<InAppProductDetails>>) -> Unit =
    core.loadProductDetailsRef()

/** The history repository asks the store for past purchases. */
internal fun historyDataSource(core: BillingCore): (BillingResultCallback<List<PurchaseHistoryRecord>>) -> Unit =
    core.loadPurchaseHistoryRecordsRef()

/** The purchase flow of [product], run through the billing service connection. */
internal fun purchaseFlow(product: InAppProduct, core: BillingCore, activity: Activity): suspend () -> Unit =
    { core.startPurchaseFlow(activity, product) }

/** Force-consumes the purchase of [product]; the result tells whether it was consumed. */
internal fun CoroutineScope.forceConsumeAsync(core: BillingCore, product: InAppProduct, required: Boolean): Deferred<Boolean> =
    async { forceConsumePurchaseCoroutine(core, product, required) }

/**
 * Once the processor has handed a purchase to the listeners, the purchase started for that
 * product is over: notifications held back for it are released.
 */
internal fun processorOnPurchased(core: BillingCore): (InAppProduct) -> Unit = { product ->
    core.purchaseNotifier.clearPendingPurchase(product.id)
}

/**
 * A purchase the processor could not take on fails the purchase started for that product, if
 * one is; failures of other stored purchases leave it alone.
 */
internal fun processorOnFailed(core: BillingCore): (String, Throwable) -> Unit = { productId, error ->
    if (core.purchaseNotifier.pendingPurchase == productId) {
        // The match is by product id only, so a failure of an older stored purchase of the same
        // product also fails the purchase in progress.
        core.onPurchaseError(BillingResult.Error(error))
    }
}

/** Takes up the purchases stored in earlier sessions, until products are loaded. */
internal suspend fun initialize(processor: PurchaseProcessor) {
    // This is one pass only; rows that change afterwards are not picked up here.
    processor.processStoredPurchases()
}

/** Processes the stored purchases and then every change of them. */
internal suspend fun startProcessingPurchases(processor: PurchaseProcessor) {
    // This suspends for as long as the processor collects the repository's purchase flow.
    processor.startProcessing()
}
