/*
 * Contract for asking whether the user has paid and for subscribing to changes of that answer.
 */
package com.ixtenix.felis.billing.core

import com.ixtenix.felis.billing.api.Billing

/**
 * Whether the user has paid, with listeners for changes of that state.
 */
interface PaidUser {

    fun isPaid(): Boolean

    fun addPurchaseListener(listener: Billing.PaidStateListener)

    fun removePurchaseListener(listener: Billing.PaidStateListener)
}
