/*
 * Retries suspending network calls. The CoroutineScope extension runs the runnable up to
 * maxRetries times, skips the call while offline and waits periodicDelay after each attempt. It
 * turns exhausted attempts or HTTP statuses that are not listed as retryable into RetryException.
 * NetworkUtils.retry runs retryBlock inside a new coroutine scope with a default timeout and
 * attempt count.
 */
package com.ixtenix.inventory.navidad.o7.services

import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.a11.compliance.core.state.RetryException
import com.a11.compliance.core.state.RetryExceptionType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.coroutineScope

suspend fun <T> CoroutineScope.retry(
    maxRetries: Int,
    periodicDelay: Long,
    connectivityObserver: ConnectivityObserver,
    runnable: suspend () -> T,
    errorListener: (suspend (Int, Int, Exception) -> Unit)?,
    invalidCodes: Set<Int>
): T {
    // Both values must be positive; a zero for either throws before any attempt.
    if (maxRetries <= 0 || periodicDelay <= 0) {
        throw IllegalStateException()
    }
    for (attempt in 0 until maxRetries) {
        if (!isActive) {
            throw CancellationException()
        }
        // An offline attempt still uses up one of maxRetries and still waits, without calling
        // runnable.
        if (connectivityObserver.isConnected) {
            try {
                return runnable()
            } catch (exception: Exception) {
                if (exception is HttpException) {
                    // The listener hears the failing status before the retry decision, including
                    // for the status that ends the loop.
                    errorListener?.invoke(attempt, exception.statusCode, exception)
                    // Only status codes listed in invalidCodes are retried
                    if (exception.statusCode !in invalidCodes) {
                        throw RetryException(
                            "Backend returned status code ${exception.statusCode}",
                            RetryExceptionType.ERROR_STATUS_CODE,
                            exception
                        )
                    }
                } else {
                    // Other exceptions are reported with status 0 and are always retried.
                    errorListener?.invoke(attempt, 0, exception)
                }
            }
        }
        // This also runs after the final attempt: with maxRetries 3 and periodicDelay 1000, the
        // call fails only after about 3 s of total waiting.
        delay(periodicDelay)
    }
    throw RetryException(
        "All retries has failed after $maxRetries attempts",
        RetryExceptionType.MAX_RETRIES
    )
}

internal object NetworkUtils {
    suspend fun <I, R> retry(
        predicates: Set<(Throwable) -> NetworkRetry<out Any?>?>,
        timeout: Long = 60000L,
        connectivityObserver: ConnectivityObserver,
        delay: (suspend ((attempt: Int) -> Unit))? = null,
        retryCount: Int = 45,
        block: suspend (I) -> R?,
    ): R? = coroutineScope {
        // coroutineScope returns only after every child started inside it has finished.
        retryBlock(retryCount, timeout, connectivityObserver, block, delay, predicates)
    }
}
