/*
 * Decides once whether a user with no current purchase should be restored as paying, by verifying
 * earlier purchases in the background. restorePaidUser runs under a mutex, so concurrent calls are
 * serialized. It stops early if the completion flag is already set, if the config says the user
 * pays (setting the flag first), or if any snapshot has a purchase (leaving the flag unset).
 * Otherwise it loads the purchase history and passes it to verifyPurchases. That function enqueues
 * one worker per record and suspends until each finishes. The flag in billingPreferences is the
 * shared state that makes later calls return at once.
 */
package com.ixtenix.felis.billing.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.work.WorkInfo
import androidx.work.WorkManager
import billing.PurchaseHistoryRecord
import com.ixtenix.felis.billing.api.ProductSnapshot
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.repository.HistoryRepository
import com.ixtenix.felis.billing.core.worker.VerificationBackgroundWorker
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.core.util.waitUntilAvailable
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.LoggerHolder
import mapper.PurchaseMerger

internal class PaidUserRestore(
    private val context: Context,
    private val config: Config,
    private val jsonParser: JsonParser,
    private val historyRepository: HistoryRepository,
    private val billingPreferences: BillingPreferences,
    private val defaultDispatcher: CoroutineDispatcher
) {

    /**
     * Keeps the check of the flag and the later marking atomic, so two callers cannot both start
     * verification.
     */
    private val mutex: Mutex = Mutex()

    suspend fun restorePaidUser(products: List<ProductSnapshot>) {
        mutex.withLock {
            if (billingPreferences.isPaidUserRestoreCompleted()) {
                return
            }

            // Wait for the config if it has not been loaded yet
            if (config.load() == null) {
                config.waitUntilAvailable()
            }

            if (config.getCountryInfo()?.payingUser == true) {
                // User is already paying
                billingPreferences.markPaidUserRestoreCompleted()
                return
            }

            // The flag stays unset here, so a later call with no current purchase runs the restore
            // again.
            if (products.any { it.purchase != null }) {
                return
            }

            // A failed history fetch is swallowed without setting the flag, so the next call
            // retries.
            val result = runCatching { historyRepository.getPurchaseHistoryRecords() }
            if (result.isSuccess) {
                val purchases = result.getOrNull()
                if (purchases.isNullOrEmpty()) {
                    billingPreferences.markPaidUserRestoreCompleted()
                    return
                }
                verifyPurchases(purchases)
            }
        }
    }

    // Verifies the purchases one at a time and marks the restore as done after the first valid one
    // or once MAX_RESTORE_ATTEMPTS purchases were tried, waiting VERIFICATION_DELAY after each failure.
    private suspend fun verifyPurchases(
        purchases: List<PurchaseHistoryRecord>
    ) {
        val workManager: WorkManager = WorkManager.getInstance(context)
        // With seven failing records, indices 0 to 4 are verified and index 5 marks completion and
        // breaks. With three failing records, the loop ends without marking.
        for ((count, purchaseHistoryRecord: PurchaseHistoryRecord) in purchases.withIndex()) {
            if (count >= MAX_RESTORE_ATTEMPTS) {
                LoggerHolder.logger.debug(BillingLog.TAG, "Paid Verify: All $count attempts failed")
                billingPreferences.markPaidUserRestoreCompleted()
                break
            }
            val product: InAppProductDetails = purchaseHistoryRecord.product
            val id: String = product.productId
            LoggerHolder.logger.debug(BillingLog.TAG, "Paid Verify: Attempt($count) - $id")
            val workId: UUID = VerificationBackgroundWorker.createRequest(
                context,
                jsonParser,
                product,
                PurchaseMerger.merge(purchaseHistoryRecord.purchase, null, null),
                true
            )
            val liveData: LiveData<WorkInfo> = workManager.getWorkInfoByIdLiveData(workId)
            // firstOrNull suspends until the work reaches SUCCEEDED, FAILED or CANCELLED.
            val verifyPurchase: Flow<WorkInfo> = liveData.asFlow().filter { it.state.isFinished }
            val workInfo: WorkInfo? = verifyPurchase.firstOrNull()
            LoggerHolder.logger.debug(BillingLog.TAG, "Paid Verify: Result $id - $workInfo")
            // A missing "purchaseValid" key counts as false.
            if (workInfo?.state == WorkInfo.State.SUCCEEDED && workInfo.outputData.getBoolean("purchaseValid", false)) {
                billingPreferences.markPaidUserRestoreCompleted()
                return
            }
            delay(VERIFICATION_DELAY)
        }
    }

    companion object {
        /**
         * In milliseconds, so 11 seconds between failed attempts.
         */
        private const val VERIFICATION_DELAY: Long = 11000L
        private const val MAX_RESTORE_ATTEMPTS: Int = 5
    }
}
