package com.ixtenix.felis.core.compat

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/**
 * Blocks the calling thread until [block] completes, giving up after two seconds.
 */
fun <T> runBlockingWithTimeout(
    block: suspend CoroutineScope.() -> T
): T {
    return runBlocking {
        // On timeout, withTimeout throws TimeoutCancellationException, which runBlocking rethrows
        // to the caller.
        withTimeout(2.seconds, block)
    }
}
