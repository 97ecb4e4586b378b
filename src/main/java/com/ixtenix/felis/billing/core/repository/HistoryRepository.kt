/*
 * Keeps a purchase history in shared preferences as one JSON list and merges it with history
 * fetched from the billing service. Adds and removes each load the whole list, change it and write
 * it back under one mutex on the storage dispatcher, so concurrent calls cannot overwrite each
 * other's changes. Reads take the stored list under the lock and map each entry to a record marked
 * auto-acknowledged. They then append service records whose product id and transaction id pair is
 * not already present. historyDataSource must be assigned before getPurchaseHistoryRecords runs.
 */
package com.ixtenix.felis.billing.core.repository

import android.content.SharedPreferences
import billing.PurchaseHistoryRecord
import callback.HistoryDataCallback
import com.ixtenix.felis.billing.core.BillingLog
import com.ixtenix.felis.billing.core.BillingResultCallback
import com.ixtenix.felis.billing.core.BillingServiceConnection
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.core.networking.util.JsonParser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import dagger.Lazy
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import mapper.PurchaseMapper

class HistoryRepository(
    private val jsonParser: JsonParser,
    private val serviceConnection: BillingServiceConnection,
    private val cloudPreferences: Lazy<SharedPreferences>,
    private val storageDispatcher: CoroutineDispatcher,
) {

    private val mutex = Mutex()
    /**
     * Set from outside; it is handed a callback that receives the service's history list.
     */
    lateinit var historyDataSource: (BillingResultCallback<List<PurchaseHistoryRecord>>) -> Unit

    @Throws(Exception::class)
    suspend fun addPurchaseHistoryRecord(product: InAppProductDetails, purchase: Purchase) =
        withContext(
            storageDispatcher
        ) {
            // Load, check, add and save run as one locked step, so two adds cannot read the same
            // list and lose a write.
            mutex.withLock {
                val currentHistory = getHistoryFromPrefs().toMutableList()
                // An entry with the same product id and token is treated as already recorded, and
                // the list is left untouched.
                if (currentHistory.any {
                        it.product.productId == product.productId && it.purchase.token == purchase.token
                    }) return@withLock
                // Newest entries go first, stored without a payload. With 100 entries stored,
                // adding one makes 101, and removeLast drops the entry at index 100, the oldest.
                currentHistory.add(
                    0, PrefsEntry(
                        product,
                        purchase.copy(
                            payload = null
                        )
                    )
                )
                // History is capped; the oldest record is dropped
                if (currentHistory.size > 100) {
                    currentHistory.removeLast()
                }
                saveHistoryToPrefs(currentHistory)
            }
        }

    @Throws(Exception::class)
    suspend fun getPurchaseHistoryRecords(): List<PurchaseHistoryRecord> =
        withContext(
            storageDispatcher
        ) {
            val result = mutableListOf<PurchaseHistoryRecord>()
            // Only the read is locked; the slower service call below runs outside the lock.
            val prefs = mutex.withLock {
                getHistoryFromPrefs()
            }
            if (!prefs.isNullOrEmpty()) {
                LoggerHolder.logger.debug(BillingLog.marker, "local history record found")
                val localHistoryRecords =
                    prefs.map {
                        PurchaseHistoryRecord(
                            product = it.product,
                            purchase = PurchaseMapper.map(it.purchase, autoAcknowledged = true),
                        ).also { record ->
                            LoggerHolder.logger.debug(BillingLog.marker, record.toString())
                        }
                    }
                result.addAll(localHistoryRecords)
            }
            LoggerHolder.logger.debug(BillingLog.marker, "attempting to restore purchases from service")
            val serviceHistoryRecords =
                getHistoryFromBillingSdk()
            // Service records are matched on transactionId, not token. A service record for
            // product A is skipped only if a local record for A has the same transactionId.
            val newServiceHistoryRecords = serviceHistoryRecords.filter { serviceRecord ->
                val recordOrder = serviceRecord.purchase.transactionId
                result.none {
                    it.product.productId == serviceRecord.product.productId &&
                        it.purchase.transactionId == recordOrder
                }
            }
            // This logs an error whenever the service adds nothing new, even if local records were
            // found.
            if (newServiceHistoryRecords.isEmpty()) {
                LoggerHolder.logger.error(BillingLog.marker, "BSDK restored NO purchases")
            } else {
                for (i in newServiceHistoryRecords) {
                    LoggerHolder.logger.info(BillingLog.marker, "BSDK restored purchase $i")
                }
            }
            result.addAll(newServiceHistoryRecords)

            result
        }

    @Throws(Exception::class)
    suspend fun removePurchaseHistoryRecord(product: InAppProductDetails, purchase: Purchase) =
        withContext(
            storageDispatcher
        ) {
            mutex.withLock {
                val currentHistory = getHistoryFromPrefs().toMutableList()
                // removeAll returns true only when at least one entry matched, so storage is
                // rewritten only when something was removed.
                if (currentHistory.removeAll {
                        it.product.productId == product.productId &&
                            it.purchase.token == purchase.token
                    }) {
                    saveHistoryToPrefs(currentHistory)
                }
            }
        }

    private suspend fun getHistoryFromBillingSdk(): List<PurchaseHistoryRecord> =
        serviceConnection.execute {
            // Suspends until HistoryDataCallback resumes the continuation. Anything thrown while
            // starting the request resumes with that exception, including reading
            // historyDataSource before it is assigned.
            suspendCancellableCoroutine { continuation ->
                try {
                    historyDataSource(HistoryDataCallback(continuation))
                } catch (throwable: Throwable) {
                    continuation.resumeWithException(throwable)
                }
            }
        }

    private suspend fun getHistoryFromPrefs(): List<PrefsEntry> = withContext(storageDispatcher) {
        // A missing key yields null, and so an empty list. A value that fails to parse is logged
        // and also read as empty, and the next save replaces it.
        cloudPreferences.get().getString(HISTORY_KEY, null)?.let {
            val type = Types.newParameterizedType(List::class.java, PrefsEntry::class.java)
            try {
                jsonParser.fromJson<List<PrefsEntry>>(type, it)
            } catch (e: JsonParser.JsonException) {
                LoggerHolder.logger.error(BillingLog.marker, "can't deserialize billing history from cache")
                null
            }
        }
    } ?: emptyList()

    private suspend fun saveHistoryToPrefs(history: List<PrefsEntry>): Unit = withContext(storageDispatcher){
        val json =
            jsonParser.toJson(Types.newParameterizedType(List::class.java, PrefsEntry::class.java), history)
        cloudPreferences.get().edit().run {
            putString(HISTORY_KEY, json)
            // commit writes synchronously, so a caller holding the mutex keeps it until the write
            // has finished.
            commit()
        }
    }

    /**
     * The stored JSON uses the names "iap" and "p". Changing them would make existing history fail
     * to parse and read as empty.
     */
    @JsonClass(generateAdapter = true)
    data class PrefsEntry(@Json(name = "iap") val product: InAppProductDetails, @Json(name = "p") val purchase: Purchase)

    companion object {
        private const val HISTORY_KEY = "HistoryRepository.history"
    }
}
