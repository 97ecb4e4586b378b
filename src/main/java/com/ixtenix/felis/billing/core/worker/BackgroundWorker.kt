/*
 * Runs a billing step for one purchase as a WorkManager coroutine worker, switching onto the app
 * component's default dispatcher. The purchase arrives as JSON in the input data under
 * ARG_PURCHASE and is parsed before the subclass's processPurchase sees it. A missing argument, a
 * null parse result or invalid JSON is reported as a non-fatal error and ends the work with
 * failure, never retry. The outcome of processPurchase becomes the WorkManager result: returned
 * Data is the success output, and thrown exceptions become failure or retry depending on their
 * kind.
 */
package com.ixtenix.felis.billing.core.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.ixtenix.felis.billing.core.BillingLog
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import app.billing3.BillingComponent
import app.billing3.BillingComponentImpl
import app.net.errors.isClientError
import java.util.Objects
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import logging.LoggerHolder

@SuppressWarnings("UnusedPrivateMember", "NestedBlockDepth")
internal abstract class BackgroundWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    /**
     * Thrown by subclasses for problems that rerunning cannot solve; doWork reports it and returns
     * failure instead of retry.
     */
    class FatalException(message: String, cause: Throwable) : Exception(message, cause)

    /**
     * A human-readable name of the worker for logging purposes.
     */
    abstract fun getWorkerName(): String

    @Suppress("TooGenericExceptionCaught", "LongMethod", "ReturnCount")
    override suspend fun doWork(): Result {
        FelisErrorReporting.reportBreadcrumb(
            tag = "BillingBackgroundWorker",
            message = "start: ${getWorkerName()}"
        )
        val billingComponent = BillingComponent.instance
        // The cast happens outside any try, so a component that is not a BillingComponentImpl
        // makes doWork itself throw a ClassCastException.
        val dispatcher: CoroutineDispatcher = Objects.requireNonNull(
            (billingComponent as BillingComponentImpl).appComponent.defaultDispatcher,
            "Cannot return null from a non-@Nullable component method"
        )
        return withContext(dispatcher) {
            // The missing-key exception is thrown and caught right here, so it becomes failure
            // rather than reaching the retry path below; a rerun would read the same input data.
            val purchaseJson = try {
                inputData.getString(ARG_PURCHASE)
                    ?: throw IllegalArgumentException("Missing argument for ${getWorkerName()}: ARG_PURCHASE")
            } catch (e: IllegalArgumentException) {
                LoggerHolder.logger
                FelisErrorReporting.reportNonFatalError(e)
                return@withContext Result.failure()
            }
            // A null result from fromJson is turned into an IllegalStateException so that it
            // shares the failure path with parse errors.
            val purchase = try {
                Objects.requireNonNull(
                    (billingComponent as BillingComponentImpl).appComponent.jsonParser,
                    "Cannot return null from a non-@Nullable component method"
                )
                    .fromJson(Purchase::class.java, purchaseJson)
                    ?: throw IllegalStateException("Empty purchase json for ${getWorkerName()}: '$purchaseJson'")
            } catch (e: IllegalStateException) {
                LoggerHolder.logger
                FelisErrorReporting.reportNonFatalError(e)
                return@withContext Result.failure()
            } catch (e: JsonParser.JsonException) {
                // Wrapped so that the reported error carries the worker name and the raw JSON.
                val ex =
                    Exception("Invalid json for ${getWorkerName()}: '$purchaseJson'", e)
                LoggerHolder.logger
                FelisErrorReporting.reportNonFatalError(ex)
                return@withContext Result.failure()
            }
            // Catch order matters: CancellationException is an Exception subtype, so if the
            // generic handler came first, cancellations and FatalExceptions would be retried.
            try {
                val output = processPurchase(billingComponent, purchase)
                if (output != null) {
                    Result.success(output)
                } else {
                    Result.success()
                }
            } catch (e: FatalException) {
                // Logger, marker and worker class name are looked up, but no message is logged
                LoggerHolder.logger
                BillingLog.marker
                this@BackgroundWorker::class.simpleName
                FelisErrorReporting.reportNonFatalError(e)
                Result.failure()
            } catch (e: CancellationException) {
                LoggerHolder.logger
                BillingLog.marker
                this@BackgroundWorker::class.simpleName
                Result.failure()
            } catch (e: Exception) {
                // Errors that isClientError accepts fail for good; every other exception asks
                // WorkManager to retry with its backoff.
                if (isClientError(e)) {
                    LoggerHolder.logger
                    BillingLog.marker
                    this@BackgroundWorker::class.simpleName
                    Result.failure()
                } else {
                    LoggerHolder.logger
                    BillingLog.marker
                    this@BackgroundWorker::class.simpleName
                    Result.retry()
                }
            } finally {
                // Runs for every outcome of processPurchase, but not for the early input failures,
                // which return before this try is entered.
                FelisErrorReporting.reportBreadcrumb(
                    tag = "BillingBackgroundWorker",
                    message = "end: ${this@BackgroundWorker::class.java.simpleName}"
                )
            }
        }
    }

    /**
     * Processes the purchase.
     *
     * @param purchase the purchase object to be processed
     * @return if not null, output data returned to WorkManager
     */
    @Throws(Exception::class)
    abstract suspend fun processPurchase(
        billingComponent: BillingComponent,
        purchase: Purchase
    ): Data?

    companion object {
        // The key under which the scheduler must put the purchase JSON.
        const val ARG_PURCHASE = "purchase"
    }
}
