/*
 * Calls the caller's block with each host in list order and stops at the first that returns,
 * handing back that host with the block's result. The host list is fixed when the executor is
 * built, and connectivity is checked once, before the first attempt. A failing host costs one
 * errorHandler call and moves on to the next host. The loop never retries a host.
 */
package com.ixtenix.felis.core.networking.servicediscovery

import com.ixtenix.felis.core.networking.client.Task
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs a request on the hosts in priority order until one succeeds: each failure goes to the
 * error handler (attempt, host, exception) and the next host is tried. When every host failed, or
 * there is no host or no connection, a [Task.TaskException] is thrown.
 */
class HostnamePriorityListExecutor(val hostnames: List<String>) {

    /**
     * For hosts [a, b, c], where a throws and b returns 5, errorHandler sees (0, a, e) and the
     * call returns (b, 5) without ever calling the block for c.
     */
    suspend fun <T> execute(
        connectivityObserver: ConnectivityObserver,
        errorHandler: (Int, String, Exception) -> Unit,
        block: suspend (String) -> T
    ): Pair<String, T> {
        // Both checks run before any attempt, so on these paths errorHandler is never called.
        if (hostnames.isEmpty()) {
            throw Task.TaskException("No hostname to send the request to")
        }
        if (!connectivityObserver.isConnected) {
            throw Task.TaskException("Not connected")
        }
        var lastException: Exception? = null
        hostnames.forEachIndexed { attempt, hostname ->
            try {
                // This return leaves execute itself, not just the forEachIndexed lambda, so the
                // first success ends the walk.
                return hostname to block(hostname)
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the coroutine stops the walk, instead of counting as
                // a host failure and trying the next host.
                throw e
            } catch (e: Exception) {
                lastException = e
                errorHandler(attempt, hostname, e)
            }
        }
        // Only the last host's exception becomes the cause; the earlier ones reached only
        // errorHandler.
        throw Task.TaskException("All hostnames failed", lastException)
    }
}
