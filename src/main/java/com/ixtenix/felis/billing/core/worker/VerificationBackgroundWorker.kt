/*
 * WorkManager worker that verifies one purchase against its product details. createRequest writes
 * the purchase, the details and the restore flag into the work's input and enqueues a request that
 * runs only with a network. When it runs, processPurchase gets the purchase, parses the details
 * back with the app's JSON parser, calls verifyPurchase and returns its answer under
 * OUTPUT_PURCHASE_VALID. Unreadable details end as a FatalException, while exceptions from
 * verifyPurchase propagate unchanged.
 */
package com.ixtenix.felis.billing.core.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.billing3.BillingComponent
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.core.networking.util.JsonParser
import java.util.UUID

/**
 * Verifies a purchase. Uses:
 * * [com.ixtenix.felis.billing.core.PurchaseProcessor]
 *
 * Output: "purchaseValid", whether the verification found the purchase valid.
 */
internal class VerificationBackgroundWorker(context: Context, workerParams: WorkerParameters) : BackgroundWorker(context = context, workerParams = workerParams) {
    override fun getWorkerName(): String {
        return WORKER_NAME
    }

    @Throws(Exception::class)
    override suspend fun processPurchase(
        billingComponent: BillingComponent,
        purchase: Purchase
    ): Data? {
        // A missing string and a null parse result both become IllegalArgumentException, so the
        // single catch turns either into FatalException.
        val details = try {
            val json = inputData.getString(ARG_PRODUCT_DETAILS)
                ?: throw IllegalArgumentException("Missing argument for $WORKER_NAME: ARG_PRODUCT_DETAILS")
            (billingComponent as app.billing3.BillingComponentImpl).appComponent.jsonParser
                .fromJson(InAppProductDetails::class.java, json)
                ?: throw IllegalArgumentException("Empty product details json for $WORKER_NAME")
        } catch (e: IllegalArgumentException) {
            // Input that can never be read fails without retry.
            throw FatalException("Invalid input for ARG_PRODUCT_DETAILS", e)
        }
        // restore is false when the input has no such key.
        val valid = billingComponent.purchaseProcessor.verifyPurchase(
            details = details,
            purchase = purchase,
            restore = inputData.getBoolean(ARG_RESTORE, false),
        )
        // The only output key; a caller following the UUID from createRequest reads the result
        // here.
        return Data.Builder().putBoolean(OUTPUT_PURCHASE_VALID, valid).build()
    }

    companion object {
        const val ARG_PRODUCT_DETAILS = "productDetails"
        const val ARG_RESTORE = "restore"
        const val OUTPUT_PURCHASE_VALID = "purchaseValid"
        private const val WORKER_NAME = "VerificationBackgroundWorker"

        /**
         * Enqueues the verification of the purchase and returns the id of the work, to follow
         * its result.
         */
        fun createRequest(
            context: Context,
            jsonParser: JsonParser,
            details: InAppProductDetails,
            purchase: Purchase,
            restore: Boolean,
        ): UUID {
            // Work waits until a connected network exists; the input Data must also stay within
            // WorkManager's 10 KB limit, or build() throws.
            val request = OneTimeWorkRequest.Builder(VerificationBackgroundWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(
                    Data.Builder()
                        .putString(ARG_PURCHASE, jsonParser.toJson(Purchase::class.java, purchase))
                        .putString(ARG_PRODUCT_DETAILS, jsonParser.toJson(InAppProductDetails::class.java, details))
                        .putBoolean(ARG_RESTORE, restore)
                        .build()
                )
                .build()
            // Plain enqueue, not unique work: calling createRequest twice runs two separate
            // verifications.
            WorkManager.getInstance(context).enqueue(request)
            // The id WorkManager tracks the request by, e.g. for getWorkInfoById.
            return request.id
        }
    }
}
