/*
 * Confirms a purchase through the billing component's purchase processor. The product type arrives
 * as an InAppProductType ordinal under ARG_PRODUCT_TYPE, and it is joined with the purchase's
 * productId to build a ConsumableProduct. WorkManager's run attempt count is passed on as well. A
 * bad ordinal becomes a FatalException, so the base worker fails instead of retrying.
 */
package com.ixtenix.felis.billing.core.worker

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import com.ixtenix.felis.billing.api.ConsumableProduct
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.PurchaseProcessor
import com.ixtenix.felis.billing.core.database.Purchase
import app.billing3.BillingComponent

/**
 * Confirms a purchase. Uses:
 * * [PurchaseProcessor]
 *
 * No output.
 */
internal class ConfirmationBackgroundWorker(context: Context, workerParams: WorkerParameters) : BackgroundWorker(context = context, workerParams = workerParams) {
    override fun getWorkerName(): String {
        return WORKER_NAME
    }

    @Throws(FatalException::class)
    override suspend fun processPurchase(
        billingComponent: BillingComponent,
        purchase: Purchase
    ): Data? {
        val product = try {
            // A default of -1 makes a missing key fall into the invalid branch below.
            val productTypeOrdinal = inputData.getInt(ARG_PRODUCT_TYPE, -1)
            val productType = InAppProduct.InAppProductType.values()
                .let {
                    // Only ordinals from 0 to size - 1 are accepted; with three enum values, 3 and
                    // -1 are both rejected.
                    if (productTypeOrdinal >= 0 && productTypeOrdinal < it.size) {
                        it[productTypeOrdinal]
                    } else {
                        throw IllegalArgumentException("Invalid product type: '$productTypeOrdinal'")
                    }
                }
            ConsumableProduct(purchase.productId, productType)
        } catch (e: IllegalArgumentException) {
            // Any IllegalArgumentException raised in this block ends up here.
            throw FatalException("Invalid input for ARG_PRODUCT_TYPE", e)
        }
        val purchaseProcessor = billingComponent.purchaseProcessor
        // Exceptions from confirmPurchase reach the base worker, where client errors fail and all
        // others are retried; runAttemptCount is 0 on the first run.
        purchaseProcessor.confirmPurchase(
            purchase = purchase,
            product = product,
            attemptCount = runAttemptCount
        )
        // Null makes the base worker return success with no output data.
        return null
    }

    companion object {
        /**
         * This key holds an enum ordinal, so reordering InAppProductType changes how queued work
         * is read.
         */
        const val ARG_PRODUCT_TYPE = "productType"
        private const val WORKER_NAME = "ConfirmationBackgroundWorker"
    }
}
