/*
 * Decides which host list each request executor walks, falling back to the list the app was built
 * with.
 */
package com.ixtenix.felis.core.networking.servicediscovery

/**
 * Makes the executors that try a request on each host of a priority list in turn. Without a list
 * from the remote config, the app's own list (the resource felis_config_hostnames) is used.
 */
class HostnamePriorityListExecutorFactory(private val defaultHostnames: List<String>) {

    /** The host a request goes to first when the config names none (empty when the app names none). */
    fun create(): String = defaultHostnames.firstOrNull() ?: ""

    /**
     * A null list and an empty list both fall back to defaultHostnames; when that list is empty
     * too, the executor throws on every execute.
     */
    fun createExecutor(hostnames: List<String>?): HostnamePriorityListExecutor =
        HostnamePriorityListExecutor(hostnames?.takeIf { it.isNotEmpty() } ?: defaultHostnames)
}
