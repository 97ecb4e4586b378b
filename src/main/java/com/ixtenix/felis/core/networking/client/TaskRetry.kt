/*
 * Runs a task in a loop until it succeeds or must give up. Every failure goes to the error handler
 * first, then the loop decides whether to retry or rethrow. Before each retry it waits, in order,
 * for the lifecycle to reach STARTED, for a network, and for a backoff pause. awaitConnection
 * turns connectivity listener callbacks into a suspension that can be cancelled.
 */
package com.ixtenix.felis.core.networking.client

import androidx.lifecycle.withStarted
import app.di3.LifecycleProvider
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Runs [task]; with [useRetries] a failed run is repeated up to [RetryOptions.maxAttempts] runs in
 * all, and failures the server answered with an error status only when
 * [RetryOptions.retryOnError]. Each failure goes to the options' error listener. Before running
 * again it waits for the app to be started and for a network, then a pause that doubles with each
 * failure (1 s up to 1 min). The last failure is thrown.
 */
internal suspend fun executeWithRetry(
    task: Task,
    applicationState: LifecycleProvider,
    connectivityObserver: ConnectivityObserver,
    retryOptions: RetryOptions,
    useRetries: Boolean,
): TaskResult<String> {
    val errorHandler = TaskErrorHandler(retryOptions.errorListener)
    // Counts runs, the first one included.
    var attempt = 0
    var pause = 1_000L
    while (true) {
        attempt++
        try {
            return task.execute()
        } catch (e: Task.TaskException) {
            errorHandler.onError(e)
            val serverError = e.httpStatusCode != null
            // Example: maxAttempts 3 and a network failure means runs 1 and 2 fail and wait, and
            // run 3 fails and throws. A 503 with retryOnError off throws after run 1. A
            // maxAttempts of 0 or 1 never retries.
            if (!useRetries || attempt >= retryOptions.maxAttempts || (serverError && !retryOptions.retryOnError)) {
                throw e
            }
        }
        // withStarted suspends on the main thread until the lifecycle is at least STARTED; if the
        // lifecycle is destroyed it throws LifecycleDestroyedException, which ends the loop.
        withContext(Dispatchers.Main) { applicationState.lifecycle.withStarted { } }
        awaitConnection(connectivityObserver)
        // The pause starts only after the lifecycle and network waits, so it is never used up
        // while the app is offline or in the background.
        delay(pause)
        // The pause doubles and is capped, giving 1, 2, 4, 8, 16, 32, 60, 60 seconds.
        pause = (pause * 2).coerceAtMost(60_000L)
    }
}

/** Returns once the device has a network. */
private suspend fun awaitConnection(connectivityObserver: ConnectivityObserver) {
    // Skips registering a listener when a network is already up.
    if (connectivityObserver.isConnected) return
    suspendCancellableCoroutine { continuation ->
        val listener = object : ConnectivityObserver.OnNetworkAvailableListener {
            override fun onNetworkAvailable() {
                // The listener removes itself, so it resumes the coroutine at most once.
                connectivityObserver.removeOnNetworkAvailableListener(this)
                if (continuation.isActive) continuation.resume(Unit)
            }
        }
        connectivityObserver.addOnNetworkAvailableListener(listener)
        // If the waiting coroutine is cancelled, the listener is unregistered so it does not stay
        // registered.
        continuation.invokeOnCancellation { connectivityObserver.removeOnNetworkAvailableListener(listener) }
        // Checking again after registering covers a network that came up between the first check
        // and addOnNetworkAvailableListener. isActive is false once resumed, so a listener call
        // that already resumed is not repeated.
        if (connectivityObserver.isConnected) {
            connectivityObserver.removeOnNetworkAvailableListener(listener)
            if (continuation.isActive) continuation.resume(Unit)
        }
    }
}
