/*
 * Callbacks that a billing connection reports to. A disconnect carries a
 * ServiceDisconnectedException with its reason.
 */
package com.ixtenix.felis.billing.core

/**
 * Told when the billing service becomes usable and when it is lost.
 */
interface BillingConnectionListener {

    fun onConnected()

    fun onDisconnected(exception: ServiceDisconnectedException)

    class ServiceDisconnectedException(message: String) : Exception(message)
}
