/*
 * Usable as BillingServiceConnection.callback: each connect request registers the given listener
 * on the core.
 */
package com.ixtenix.felis.billing.core

/**
 * Connects the billing service through the core's store-specific connection.
 */
internal class ServiceConnectionCallback(private val core: BillingCore) : (BillingConnectionListener) -> Unit {

    override fun invoke(listener: BillingConnectionListener) {
        core.addConnectionListener(listener)
    }
}
