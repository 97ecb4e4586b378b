/*
 * Declares the client's two entry points: one parses a task's data into a requested class, and one
 * runs a task whose response has no body. Both take an optional options block. Any failure to
 * produce a result surfaces as ExecutionException.
 */
package com.ixtenix.felis.core.networking.client

/**
 * The Felis HTTP client: runs [Task]s with retries and the memory/storage caches.
 */
interface FelisHttpClient {

    /** Runs [task] and parses its data as [clazz], with the caches and retries [options] set. */
    suspend fun <T> execute(task: Task, clazz: Class<T>, options: (RequestBuilder.() -> Unit)? = null): TaskResult<T>

    /** Runs [task], whose response has no body, with the retries [options] set. */
    suspend fun execute(task: Task, options: (RequestBuilder.() -> Unit)? = null)

    /**
     * A request that could not give a result: the task failed (the cause is its
     * [Task.TaskException]), its data could not be parsed, or a cache-only read found nothing.
     */
    class ExecutionException : Exception {
        constructor(message: String) : super(message)
        constructor(cause: Throwable) : super(cause)
    }
}
