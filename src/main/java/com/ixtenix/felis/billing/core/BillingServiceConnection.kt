/*
 * The contract behind ServiceConnectionImpl. Callers wrap every store call in execute, so the work
 * only runs once a connection is up.
 */
package com.ixtenix.felis.billing.core

/**
 * Runs store work once the billing service is connected. [callback] is how the connection asks
 * its owner to connect: it is handed a listener that it must tell when the service connects or
 * disconnects.
 */
interface BillingServiceConnection {

    /**
     * ServiceConnectionImpl fails every execute with ServiceDisconnectedException while this is
     * null.
     */
    var callback: ((BillingConnectionListener) -> Unit)?

    /**
     * Connects first if needed, then runs [block]. Fails with
     * [BillingConnectionListener.ServiceDisconnectedException] if the service cannot be connected.
     */
    suspend fun <T> execute(block: suspend () -> T): T
}
