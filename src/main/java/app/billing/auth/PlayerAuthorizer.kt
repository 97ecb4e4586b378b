/*
 * Contract for reporting billing connection state to a connection listener.
 */
package app.billing.auth

import com.ixtenix.felis.billing.core.BillingConnectionListener

interface PlayerAuthorizer {

    fun authorize(listener: BillingConnectionListener)
}
