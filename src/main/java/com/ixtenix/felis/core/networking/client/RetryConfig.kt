/*
 * Holds mutable retry settings that a request block fills in, and build copies them into an
 * immutable RetryOptions. The defaults are off, one attempt, server error replies not retried and
 * no listener, so an untouched config runs a task exactly once.
 */
package com.ixtenix.felis.core.networking.client

/**
 * The retry part of a request's options: with [enabled] a failed task is run again, up to
 * [maxAttempts] runs in all; [retryOnError] also retries the failures the server answered with an
 * error status, and [errorListener] hears of each failed run.
 */
class RetryConfig {
    var enabled: Boolean = false

    var maxAttempts: Int = 1

    var retryOnError: Boolean = false

    var errorListener: TaskErrorHandler.Listener? = null

    fun build(): RetryOptions = RetryOptions(enabled, maxAttempts, retryOnError, errorListener)
}

class RetryOptions(
    val enabled: Boolean,
    val maxAttempts: Int,
    val retryOnError: Boolean,
    val errorListener: TaskErrorHandler.Listener?,
)
