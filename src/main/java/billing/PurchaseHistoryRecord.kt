/*
 * Pairs an in-app purchase with the details of its product.
 */
package billing

import com.ixtenix.felis.billing.core.domain.InAppProductDetails

data class PurchaseHistoryRecord(
    val product: InAppProductDetails,
    val purchase: InAppPurchase
)
