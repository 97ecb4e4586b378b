package app.billing3

import com.ixtenix.felis.billing.core.LoadProductsTask
import com.ixtenix.felis.billing.core.PurchaseProcessor

abstract class BillingComponent {
    abstract val loadProductsTask: LoadProductsTask

    abstract val purchaseProcessor: PurchaseProcessor

    companion object {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var instance: BillingComponent
    }
}
