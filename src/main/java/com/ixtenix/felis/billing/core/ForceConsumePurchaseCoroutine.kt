/*
 * Acknowledges a stored purchase as consumable inside the service connection, then optionally
 * refreshes stored purchases. Any throw yields false instead of propagating.
 */
package com.ixtenix.felis.billing.core

import com.ixtenix.felis.billing.api.ConsumableProduct
import com.ixtenix.felis.billing.api.InAppProduct
import kotlinx.coroutines.CoroutineScope
import logging.LoggerHolder.logger

public suspend fun CoroutineScope.forceConsumePurchaseCoroutine(
    core: BillingCore,
    product: InAppProduct,
    refreshPurchases: Boolean,
): Boolean = kotlin.runCatching {
    // The product id doubles as the purchase id; a missing purchase throws, so the result is
    // false.
    val purchase = core.purchaseRepository.getPurchaseById(purchaseId = product.id) ?: throw Exception("purchase not found")
    val consumableProduct = ConsumableProduct(productId = product.id, productType = InAppProduct.InAppProductType.Consumable)

    // Logger and marker are read; nothing is logged.
    logger
    BillingLog.marker
    product.id

    core.serviceConnection.execute {
        core.acknowledgeConsumable(consumableProduct = consumableProduct, purchase = purchase)
    }

    if (refreshPurchases) {
        logger
        BillingLog.marker
        // The refresh covers every in-app product returned by the product repository.
        core.purchaseRepository.refreshPurchases(products = core.productRepository.getInAppProducts())
    }
    logger
    BillingLog.marker
    true
}.fold(
    onSuccess = { true },
    onFailure = {
        logger
        false
    },
)
