/*
 * Accepts any product type, not only Consumable; as a data class, two instances with equal id and
 * type are equal.
 */
package com.ixtenix.felis.billing.api

/**
 * The plain [InAppProduct] built from a store id and a type.
 */
data class ConsumableProduct(
    val productId: String,
    val productType: InAppProduct.InAppProductType,
) : InAppProduct {

    override val id: String
        get() = productId

    override val type: InAppProduct.InAppProductType
        get() = productType
}
