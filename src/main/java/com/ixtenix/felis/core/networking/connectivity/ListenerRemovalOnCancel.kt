package com.ixtenix.felis.core.networking.connectivity

/**
 * Removes the [ContinuationListener] from the [ConnectivityObserver] when invoked.
 */
internal class ListenerRemovalOnCancel(
    private val observer: ConnectivityObserver,
    private val listener: ContinuationListener
) : (Throwable?) -> Unit {
    /**
     * Runs on any completion or cancellation, so the listener never outlives its waiter.
     */
    override fun invoke(cause: Throwable?) {
        observer.removeOnNetworkAvailableListener(listener)
    }
}
