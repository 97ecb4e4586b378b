/*
 * Holds a product, its purchase and a restored flag and acts as a function on a purchase update
 * listener, calling onPurchaseUpdate with a Purchased update that carries all three values,
 * including the flag.
 */
package com.ixtenix.felis.billing.core

import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.api.PurchaseUpdate

internal class PurchaseSuccessCallback(
    private val product: InAppProduct,
    private val purchase: Purchase,
    private val restored: Boolean
) : (Billing.PurchaseUpdateListener) -> Unit {

    override fun invoke(listener: Billing.PurchaseUpdateListener) {
        listener.onPurchaseUpdate(PurchaseUpdate.Purchased(product, purchase, restored))
    }

}
