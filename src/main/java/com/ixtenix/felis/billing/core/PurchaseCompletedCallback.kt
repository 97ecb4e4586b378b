/*
 * Holds one product and its purchase and acts as a function on a purchase update listener, calling
 * onPurchaseUpdate with a Completed update built from them; PurchaseCompletedTask constructs it
 * for its listener loop.
 */
package com.ixtenix.felis.billing.core

import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.api.PurchaseUpdate

internal class PurchaseCompletedCallback(
    private val product: InAppProduct,
    private val purchase: Purchase
) : (Billing.PurchaseUpdateListener) -> Unit {

    override fun invoke(listener: Billing.PurchaseUpdateListener) {
        listener.onPurchaseUpdate(PurchaseUpdate.Completed(product, purchase))
    }

}
