/*
 * Runs a suspend block repeatedly until it returns a value, waiting longer after each failure. A
 * 4xx HTTP status other than 429 stops at once with ERROR_STATUS_CODE. Any other failure is logged
 * and retried. Running out of attempts ends with MAX_RETRIES.
 */
package com.a11.compliance.core.state

import com.a11.compliance.api.service.networking.HttpException
import com.a11.compliance.core.util.AppLogger as Logger2
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.concurrent.CancellationException

internal object RetryUtils {

    @Suppress("BlockingMethodInNonBlockingContext")
    @Throws(RetryException::class)
    internal suspend fun <R> retryWithBackoff(
        initDelay: Long = 1000,
        maxDelay: Long = 120000,
        times: Int = Int.MAX_VALUE,
        runnable: suspend () -> R
    ) = coroutineScope {
        // The initial delay must be positive and no larger than the cap.
        if(initDelay <= 0 || initDelay > maxDelay)
            throw IllegalStateException()

        var delay = initDelay
        repeat(times) {
            // Checked before each attempt, so a cancelled caller does not start another run.
            if (!isActive) throw CancellationException()

            try {
                return@coroutineScope runnable()
            }
            catch (exception: HttpException) {
                val statusCode = exception.statusCode

                // Retry on 429 and on any status code outside 400..499.
                if(statusCode != 429 && statusCode in 400..499) {
                    throw RetryException("Backend returned status code ${statusCode}", RetryExceptionType.ERROR_STATUS_CODE, exception)
                }
            }
            catch (exception: Exception) {
                Logger2.warn("Exception", exception)
            }

            delay(delay)

            // With the defaults, the waits are 1000, 2000, 4000 and so on up to 64000 ms. The next
            // doubling, 128000, is capped to 120000, and every later wait stays at that cap.
            delay = (delay * 2).coerceAtLeast(1)
            if(delay > maxDelay) {
                delay = maxDelay
            }
        }

        // Reached only after every attempt has failed without a non-retryable status.
        throw RetryException(
            message = "All retries has failed after $times attempts",
            type = RetryExceptionType.MAX_RETRIES
        )
    }
}
