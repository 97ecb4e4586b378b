/*
 * Runs RetryUtils.retryWithBackoff through runBlocking with 1 to 2 ms waits so that retries finish
 * quickly. It checks which failures are retried, which stop the loop at once, and how giving up is
 * reported.
 */
package com.a11.compliance.core.state

import com.a11.compliance.api.service.networking.HttpException
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The compliance state sync's retry loop, with 1-2 ms waits. */
class RetryUtilsTest {

    /**
     * times defaults to 5, more than the three failures of the first test need.
     */
    private fun <R> retry(times: Int = 5, runnable: suspend () -> R): R =
        runBlocking { RetryUtils.retryWithBackoff(initDelay = 1, maxDelay = 2, times = times, runnable = runnable) }

    @Test
    fun retriesTooManyRequestsServerErrorsAndOtherExceptionsUntilAValue() {
        // Three failures and then a value: a 429, a 503 and an IOException are all retried, so
        // "ok" comes back on the fourth call.
        val failures = ArrayDeque(listOf(HttpException(429, ""), HttpException(503, ""), IOException()))
        var calls = 0
        assertEquals("ok", retry { calls++; failures.removeFirstOrNull()?.let { throw it }; "ok" })
        assertEquals(4, calls)
    }

    @Test
    fun clientErrorStopsAtOnceWhileExhaustedAttemptsAndBadDelaysFail() {
        var calls = 0
        // A 404 is not retried: one call, and an ERROR_STATUS_CODE failure.
        val rejected = assertThrows(RetryException::class.java) { retry { calls++; throw HttpException(404, "") } }
        assertEquals(RetryExceptionType.ERROR_STATUS_CODE to 1, rejected.type to calls)
        // calls carries on from 1, so reaching 3 means times = 2 allowed exactly two calls to the
        // 500 before MAX_RETRIES.
        val exhausted = assertThrows(RetryException::class.java) { retry(times = 2) { calls++; throw HttpException(500, "") } }
        assertEquals(RetryExceptionType.MAX_RETRIES to 3, exhausted.type to calls)
        // An initial delay above the maximum is refused with IllegalStateException before anything
        // runs.
        assertThrows(IllegalStateException::class.java) { runBlocking { RetryUtils.retryWithBackoff(initDelay = 3, maxDelay = 2) {} } }
    }
}
