/*
 * Builds the map of saved purchases that still count as not consumed, judged against the given
 * products; only consumables confirmed on the store or expired are dropped.
 */
package com.ixtenix.felis.billing.core.repository

import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.database.ProcessorState
import com.ixtenix.felis.billing.core.database.Purchase

internal class NonConsumedPurchases(
    private val repository: PurchaseRepositoryImpl,
    private val products: List<InAppProduct>,
) {
    suspend operator fun invoke(): HashMap<String, Purchase> {
        // Products missing from this list get no type, so their purchases are always kept.
        val inAppProductTypes = products.map { product -> product.id to product.type }.toMap()
        val savedPurchases = repository.purchaseDao.get().getAll()

        val nonConsumedPurchases = HashMap<String, Purchase>()
        savedPurchases.forEach { purchase ->
            // Consumables confirmed on the store or expired count as consumed
            if (inAppProductTypes[purchase.productId] != InAppProduct.InAppProductType.Consumable ||
                purchase.processorState !in listOf(
                    ProcessorState.ConfirmedOnStore,
                    ProcessorState.Expired,
                )
            ) {
                // Keyed by product id, so a later saved purchase of the same product replaces an
                // earlier one.
                nonConsumedPurchases[purchase.productId] = purchase
            }
        }

        return nonConsumedPurchases
    }
}
