package com.ixtenix.felis.billing.core

import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.ProductSnapshot

/**
 * Function object that hands one fixed list of product snapshots to a products-loaded listener
 * through onProductsLoaded; PurchasesDeliveryTask constructs it.
 */
internal class PurchasesDeliveryCallback (
    private val purchases: List<ProductSnapshot>
) : (Billing.ProductsLoadedListener) -> Unit {

    override fun invoke(listener: Billing.ProductsLoadedListener) {
        listener.onProductsLoaded(purchases)
    }

}
