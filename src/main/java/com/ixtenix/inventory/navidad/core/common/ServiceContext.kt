/*
 * params is an alias of context, returning the very same map.
 */
package com.ixtenix.inventory.navidad.core.common

/**
 * The values a task's caller hands through to the task's completion listener.
 */
class ServiceContext(val context: Map<String, Any>) {
    val params: Map<String, Any>
        get() = context
}
