package com.ixtenix.felis.core.networking.connectivity

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Listener implementation that resumes a coroutine when a network becomes available.
 *
 * When notified, it removes itself from the observer and resumes the continuation.
 */
internal class ContinuationListener(
    private val observer: ConnectivityObserver,
    private val continuation: CancellableContinuation<Unit>
) : ConnectivityObserver.OnNetworkAvailableListener {
    override fun onNetworkAvailable() {
        // Removing itself first means a later network event cannot resume this continuation a
        // second time.
        observer.removeOnNetworkAvailableListener(this)
        continuation.resume(Unit)
    }
}
