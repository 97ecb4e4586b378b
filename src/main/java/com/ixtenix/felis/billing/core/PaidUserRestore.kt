package com.ixtenix.felis.billing.core

import com.ixtenix.felis.billing.api.ProductSnapshot
import com.ixtenix.felis.billing.core.repository.HistoryRepository
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.util.waitUntilAvailable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class PaidUserRestore(
    private val config: Config,
    private val historyRepository: HistoryRepository,
    private val billingPreferences: BillingPreferences
) {

    private val mutex = Mutex()

    suspend fun restorePaidUser(products: List<ProductSnapshot>) {
        // The lock keeps concurrent calls from querying purchase history at the same time.
        mutex.withLock {
            if (billingPreferences.isRestored()) {
                return
            }

            // Wait for the config if it has not been loaded yet
            if (config.load() == null) {
                config.waitUntilAvailable()
            }

            if (config.getCountryInfo()?.payingUser == true) {
                // User is already paying
                billingPreferences.clearRestoreFlag()
                return
            }

            // An existing purchase ends the call without clearing the restore flag.
            if (products.any { it.purchase != null }) {
                return
            }

            // A failed history query is ignored and leaves the flag untouched.
            val result = runCatching { historyRepository.getPurchaseHistoryRecords() }
            if (result.isSuccess) {
                val purchases = result.getOrNull()
                // Null and empty history are treated alike.
                if (purchases.isNullOrEmpty()) {
                    billingPreferences.clearRestoreFlag()
                    return
                }
                verifyPurchases(purchases)
            }
        }
    }
}
