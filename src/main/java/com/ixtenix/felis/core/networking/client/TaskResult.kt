package com.ixtenix.felis.core.networking.client

/**
 * The result of a task: its [data], whether it came [stale] from a cache, and the [timestamp]
 * (max age in milliseconds) the caches keep it for, when the response gave one.
 */
class TaskResult<T>(
    val data: T?,
    val stale: Boolean = false,
    val timestamp: Long? = null,
)
