/*
 * Declares a request as a key plus a single run that returns raw string data. Failures surface
 * only as TaskException, whose httpStatusCode separates server error replies from other failures;
 * the retry loop relies on that split.
 */
package com.ixtenix.felis.core.networking.client

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider

/**
 * One request run by [FelisHttpClient]. Its key, built with the common query params, names the
 * request for the per-key lock and for the memory and storage caches.
 */
interface Task {

    suspend fun getKey(commonQueryParamsProvider: CommonQueryParamsProvider): String

    /** Runs the request once; a failure throws [TaskException]. */
    suspend fun execute(): TaskResult<String>

    /**
     * A task that failed; [httpStatusCode] is set when the server answered with an error status,
     * and the cause, if any, is the underlying failure.
     */
    class TaskException(
        message: String?,
        cause: Throwable? = null,
        val httpStatusCode: Int? = null
    ) : Exception(message, cause)
}
