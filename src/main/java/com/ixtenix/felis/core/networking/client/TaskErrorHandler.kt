/*
 * Wraps an optional listener and converts each TaskException into an error code before passing it
 * on; with no listener, errors are dropped silently.
 */
package com.ixtenix.felis.core.networking.client

/** Tells a request's [Listener] of each failed run of its task. */
class TaskErrorHandler(private val listener: Listener?) {

    interface Listener {
        /** [errorCode] is the server's error status, or -1 when the task failed without one. */
        fun onError(errorCode: Int, exception: Task.TaskException)
    }

    fun onError(exception: Task.TaskException) {
        listener?.onError(exception.httpStatusCode ?: -1, exception)
    }
}
