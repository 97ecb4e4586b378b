/*
 * Retries a suspending block under one overall timeout. Only failures that a predicate marks with
 * NetworkRetry are retried, and the value the predicate returns goes into the next attempt.
 */
package com.ixtenix.inventory.navidad.o7.services

import com.a11.compliance.core.state.RetryException
import com.a11.compliance.core.state.RetryExceptionType
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout

/**
 * A predicate's answer that a failure may be retried; [value] is handed to the next attempt.
 */
class NetworkRetry<T>(val value: T)

/**
 * The loop behind NetworkUtils.retry, in the shape of the top-level retry: up to [retryCount]
 * attempts within [timeout] ms in all; attempts made without connectivity count but are not run.
 * A failure is retried only when one of [predicates] answers a NetworkRetry for it, whose value
 * the next attempt's [block] receives (the first attempt receives null); any other failure is
 * thrown. [delay] runs after each attempt that did not succeed, with its index.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <I, R> CoroutineScope.retryBlock(
    retryCount: Int,
    timeout: Long,
    connectivityObserver: ConnectivityObserver,
    block: suspend (I) -> R?,
    delay: (suspend (attempt: Int) -> Unit)?,
    predicates: Set<(Throwable) -> NetworkRetry<out Any?>?>,
): R? = withTimeout(timeout) {
    /**
     * Null for the first attempt; later attempts get the last predicate's value, cast unchecked to
     * I.
     */
    var input: Any? = null
    /**
     * For example, retryCount 3 with no connectivity throughout never runs block, calls delay with
     * 0, 1 and 2, then throws MAX_RETRIES.
     */
    for (attempt in 0 until retryCount) {
        if (!isActive) {
            throw CancellationException()
        }
        if (connectivityObserver.isConnected) {
            try {
                // A null result still counts as success and ends the loop.
                return@withTimeout block(input as I)
            } catch (e: CancellationException) {
                // Cancellation, including withTimeout's own timeout, is rethrown before the
                // generic catch, so predicates never see it.
                throw e
            } catch (t: Throwable) {
                // The first non-null answer in the set's iteration order wins; with none, the
                // failure escapes at once and skips delay.
                val retry = predicates.firstNotNullOfOrNull { it(t) } ?: throw t
                input = retry.value
            }
        }
        // This also runs after the final attempt, just before the MAX_RETRIES failure.
        delay?.invoke(attempt)
    }
    throw RetryException(
        "All retries has failed after $retryCount attempts",
        RetryExceptionType.MAX_RETRIES
    )
}
