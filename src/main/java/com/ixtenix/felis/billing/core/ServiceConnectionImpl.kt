/*
 * Shares one billing connection among all store calls. execute waits on a CompletableDeferred that
 * completes when the owner's callback reports the service connected, then runs the block.
 * connect() runs under a Mutex, so concurrent first calls create one attempt and all wait on it.
 */
package com.ixtenix.felis.billing.core

import com.ixtenix.felis.core.analytics.AnalyticsTracker
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps the billing service connection: the first call connects through [callback], later calls
 * reuse the connection until the service reports a disconnect.
 */
class ServiceConnectionImpl(
    private val scope: CoroutineScope,
    private val analytics: AnalyticsTracker,
) : BillingServiceConnection {

    override var callback: ((BillingConnectionListener) -> Unit)? = null

    private val mutex = Mutex()

    @Volatile
    private var connection: CompletableDeferred<Unit>? = null

    override suspend fun <T> execute(block: suspend () -> T): T {
        connect().await()
        return block()
    }

    private suspend fun connect(): CompletableDeferred<Unit> = mutex.withLock {
        // A pending or succeeded attempt is reused. One that completed with a failure counts as
        // cancelled and is replaced by a new attempt.
        connection?.takeUnless { it.isCompleted && it.isCancelled }?.let { return@withLock it }
        val deferred = CompletableDeferred<Unit>()
        connection = deferred
        val connect = callback
        if (connect == null) {
            connection = null
            deferred.completeExceptionally(
                BillingConnectionListener.ServiceDisconnectedException("billing service is not set up"),
            )
        } else {
            connect(ConnectionListener(deferred))
        }
        deferred
    }

    private inner class ConnectionListener(private val deferred: CompletableDeferred<Unit>) : BillingConnectionListener {

        override fun onConnected() {
            deferred.complete(Unit)
        }

        override fun onDisconnected(exception: BillingConnectionListener.ServiceDisconnectedException) {
            // The next call connects again.
            if (connection === deferred) {
                // The identity check keeps a late disconnect from an older attempt from clearing a
                // newer one.
                connection = null
            }
            // Callers still waiting fail with this exception. If onConnected already ran, the
            // completion does nothing, and only the clearing above matters.
            deferred.completeExceptionally(exception)
        }
    }
}
