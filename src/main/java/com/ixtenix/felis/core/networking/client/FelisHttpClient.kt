package com.ixtenix.felis.core.networking.client

/**
 * The Felis HTTP client: runs [Task]s with retries and the memory/storage caches.
 */
interface FelisHttpClient {

    /**
     * A request that could not give a result: the task failed (the cause is its
     * [Task.TaskException]), its data could not be parsed, or a cache-only read found nothing.
     */
    class ExecutionException : Exception {
        constructor(message: String) : super(message)
        constructor(cause: Throwable) : super(cause)
    }
}
