/*
 * Drives stored purchases through ProcessorState. processPurchase looks at one row and takes the
 * next step: it starts verification, notifies listeners of a valid purchase, or queues a store
 * confirmation. startProcessing and processStoredPurchases feed it rows from PurchaseRepository,
 * and the onPurchased and onFailed hooks report each outcome back to the billing core.
 * verifyPurchase and confirmPurchase do the store work for verification and confirmation. Each
 * turns a callback-based source into a suspending call run through serviceConnection, then writes
 * the new state to the repository. verificationSource and confirmationSource must be set before
 * either is used.
 */
package com.ixtenix.felis.billing.core

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import billing.InAppPurchase
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase.PurchaseVerificationData
import com.ixtenix.felis.billing.core.database.ProcessorState
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.database.VerificationState
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.exceptions.ProductNotFound
import com.ixtenix.felis.billing.core.repository.HistoryRepository
import com.ixtenix.felis.billing.core.repository.InAppProductSource
import com.ixtenix.felis.billing.core.repository.PurchaseRepository
import com.ixtenix.felis.billing.core.worker.BackgroundWorker
import com.ixtenix.felis.billing.core.worker.ConfirmationBackgroundWorker
import com.ixtenix.felis.billing.core.worker.VerificationBackgroundWorker
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.util.JsonParser
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.LoggerHolder
import mapper.mapToInAppPurchase
import mapper.toApiPurchase

/**
 * Takes every stored purchase through its states: an unverified purchase is verified in the
 * background, a verified one is handed to the purchase listeners, one confirmed by the consumer is
 * confirmed on the store in the background and then kept in the purchase history.
 *
 * The store calls (verification data and confirmation) belong to the store-specific billing core,
 * which sets [verificationSource] and [confirmationSource] when it loads.
 */
class PurchaseProcessor internal constructor(
    private val context: Context,
    private val config: Config,
    private val productSource: InAppProductSource,
    private val purchaseRepository: PurchaseRepository,
    private val historyRepository: HistoryRepository,
    private val purchaseNotifier: PurchaseNotifier,
    private val jsonParser: JsonParser,
    private val serviceConnection: BillingServiceConnection,
    private val scope: CoroutineScope,
) {

    /**
     * The initialization job the billing core starts on load; cancelled once processing starts.
     */
    var job: Job? = null

    /**
     * Set once, under this object's lock, when processing of stored purchases has started.
     */
    var processingStarted: Boolean = false

    /**
     * Told when a verified purchase has been handed to the purchase listeners.
     */
    var onPurchased: ((InAppProduct) -> Unit)? = null

    /**
     * Told, with the product id, when a purchase could not be taken further.
     */
    var onFailed: ((String, Throwable) -> Unit)? = null

    /**
     * Builds the verification data of a purchase (see BillingCore.verifyPurchaseRef).
     */
    lateinit var verificationSource: (InAppProductDetails, InAppPurchase, String?, BillingResultCallback<PurchaseVerificationData>) -> Unit

    /**
     * Confirms a purchase on the store (see BillingCore.confirmPurchaseRef).
     */
    lateinit var confirmationSource: (InAppProduct, InAppPurchase, BillingResultCallback<Unit>) -> Unit

    /**
     * Processes every stored purchase once, then follows the stored purchases as they change.
     */
    suspend fun startProcessing() {
        // Stored rows are handled first, then every emission of the repository flow. The call
        // stays suspended while the flow is collected, so it only returns when that flow ends or
        // the caller is cancelled.
        processStoredPurchases()
        purchaseRepository.purchaseFlow().collect { processPurchase(it) }
    }

    /**
     * Processes every stored purchase once.
     */
    suspend fun processStoredPurchases() {
        // Rows are handled one after another in list order. processPurchase catches its own
        // failures, so one bad row never stops the rest.
        purchaseRepository.getAllPurchases().forEach { processPurchase(it) }
    }

    /**
     * Moves one stored purchase on by one step. Failures are logged; the purchase stays as it is
     * and is taken up again on its next change or the next start.
     */
    suspend fun processPurchase(purchase: Purchase) {
        // Any throw inside the step, including ProductNotFound and the invalid-purchase error, is
        // turned into the log entry and onFailed report below.
        runCatching {
            when (purchase.processorState) {
                // These are final states: nothing is left to do, so no hook fires.
                ProcessorState.Expired, ProcessorState.ConfirmedOnStore -> Unit
                // A bought purchase needs verification first. Once its verification state is
                // anything other than Unverified, it is judged by its stored data instead.
                ProcessorState.BuyCompleted ->
                    if (purchase.verificationState == VerificationState.Unverified) {
                        // Verification needs the full product details. A product the source does
                        // not know makes this row fail with ProductNotFound.
                        val details = productSource.getInAppProductDetails(purchase.productId)
                            ?: throw ProductNotFound("no details for '${purchase.productId}'")
                        VerificationBackgroundWorker.createRequest(context, jsonParser, details, purchase, false)
                    } else {
                        val product = productSource.getInAppProduct(purchase.productId)
                            ?: throw ProductNotFound("no product for '${purchase.productId}'")
                        // Only a purchase the verification found valid reaches the listeners.
                        if (purchase.verificationData?.isValid == true) {
                            // The notification is keyed by product id and sent before onPurchased
                            // runs. With processorOnPurchased as the hook, the core's pending
                            // purchase of that product is cleared only after this.
                            purchaseNotifier.notifyPurchaseCompleted(
                                purchase.productId,
                                PurchaseSuccessTask(purchaseNotifier, product, purchase.toApiPurchase(), false),
                            )
                            onPurchased?.invoke(product)
                        } else {
                            // A verified but invalid row, or one with no stored data, ends here.
                            // It is reported to onFailed on every pass and never reaches the
                            // listeners.
                            throw IllegalStateException("purchase of '${purchase.productId}' is not valid")
                        }
                    }
                ProcessorState.ConfirmedByConsumer -> {
                    val product = productSource.getInAppProduct(purchase.productId)
                        ?: throw ProductNotFound("no product for '${purchase.productId}'")
                    // The row stays ConfirmedByConsumer until confirmPurchase moves it to
                    // ConfirmedOnStore, so each pass over it in the meantime queues another
                    // confirmation request.
                    enqueueConfirmation(product, purchase)
                }
            }
        }.onFailure {
            // Only the product id goes to onFailed, so the hook cannot tell which row of that
            // product failed.
            LoggerHolder.logger.error(BillingLog.marker, "error processing purchase '${purchase.productId}'", it)
            onFailed?.invoke(purchase.productId, it)
        }
    }

    /**
     * Confirmation on the store runs as background work, retried by WorkManager until it succeeds.
     */
    private fun enqueueConfirmation(product: InAppProduct, purchase: Purchase) {
        // The worker receives the whole row as JSON through jsonParser and the product type as an
        // enum ordinal. The reading side must therefore use the same Purchase adapter and the same
        // enum order. The work only runs while a network is connected.
        val request = OneTimeWorkRequest.Builder(ConfirmationBackgroundWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setInputData(
                Data.Builder()
                    .putString(BackgroundWorker.ARG_PURCHASE, jsonParser.toJson(Purchase::class.java, purchase))
                    .putInt(ConfirmationBackgroundWorker.ARG_PRODUCT_TYPE, product.type.ordinal)
                    .build()
            )
            .build()
        WorkManager.getInstance(context).enqueue(request)
    }

    /**
     * Verifies a purchase and returns whether it is valid. A stored purchase keeps the result; a
     * purchase from the history (not stored, restore true) is only checked.
     */
    @Throws(Exception::class)
    suspend fun verifyPurchase(details: InAppProductDetails, purchase: Purchase, restore: Boolean): Boolean {
        val inAppPurchase = if (restore) {
            // A history purchase is flagged restoredFromHistory for the verification source; the
            // stored row itself is not changed.
            purchase.mapToInAppPurchase().copy(restoredFromHistory = true)
        } else {
            purchase.mapToInAppPurchase()
        }
        // execute connects the billing service first; a failed connection throws
        // ServiceDisconnectedException here, before the source is called. Inside,
        // suspendCancellableCoroutine parks the coroutine until the callback resumes it with the
        // data or the error.
        val data = serviceConnection.execute {
            suspendCancellableCoroutine<PurchaseVerificationData> { continuation ->
                try {
                    verificationSource(details, inAppPurchase, purchase.payload, object : BillingResultCallback<PurchaseVerificationData> {
                        override fun onSuccess(result: PurchaseVerificationData) {
                            continuation.resume(result)
                        }

                        override fun onError(error: Throwable) {
                            continuation.resumeWithException(error)
                        }
                    })
                } catch (e: Throwable) {
                    // A synchronous throw from the source resumes the continuation with that error
                    // instead of escaping the suspension. One such throw is reading
                    // verificationSource before the core has set it, which raises
                    // UninitializedPropertyAccessException.
                    continuation.resumeWithException(e)
                }
            }
        }
        LoggerHolder.logger.debug(BillingLog.marker, "purchase '${purchase.productId}' verified, valid: ${data.isValid}")
        if (!restore) {
            // Valid and invalid results are both stored as Verified, so the next processPurchase
            // of this row skips verification: with isValid true it notifies the listeners, with
            // false it reports a failure. Example: a BuyCompleted, Unverified row found invalid
            // becomes BuyCompleted, Verified, and then fails on each pass.
            purchaseRepository.updatePurchaseVerification(purchase.id, VerificationState.Verified, data)
        }
        return data.isValid
    }

    /**
     * Confirms a purchase on the store, marks it confirmed and keeps it in the purchase history.
     * A failure is thrown, so the background worker tries again later.
     */
    @Throws(Exception::class)
    suspend fun confirmPurchase(purchase: Purchase, product: InAppProduct, attemptCount: Int) {
        // attemptCount is only logged. The store is confirmed before the local state changes, so a
        // store failure leaves the row ConfirmedByConsumer.
        LoggerHolder.logger.debug(BillingLog.marker, "confirming '${purchase.productId}' on store, attempt $attemptCount")
        serviceConnection.execute {
            suspendCancellableCoroutine<Unit> { continuation ->
                try {
                    confirmationSource(product, purchase.mapToInAppPurchase(), object : BillingResultCallback<Unit> {
                        override fun onSuccess(result: Unit) {
                            continuation.resume(result)
                        }

                        override fun onError(error: Throwable) {
                            continuation.resumeWithException(error)
                        }
                    })
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                }
            }
        }
        // If updateProcessorState gives null, the passed row, still carrying its old state, goes
        // into the history and the notification.
        val confirmed = purchaseRepository.updateProcessorState(purchase.id, ProcessorState.ConfirmedOnStore) ?: purchase
        // Without product details the history record is skipped silently; the row is already
        // ConfirmedOnStore either way.
        productSource.getInAppProductDetails(purchase.productId)?.let {
            historyRepository.addPurchaseHistoryRecord(it, confirmed)
        }
        // Listeners get a PurchaseCompletedTask here, unlike the PurchaseSuccessTask sent after
        // verification.
        purchaseNotifier.notifyPurchaseCompleted(
            purchase.productId,
            PurchaseCompletedTask(purchaseNotifier, product, confirmed.toApiPurchase()),
        )
    }
}
