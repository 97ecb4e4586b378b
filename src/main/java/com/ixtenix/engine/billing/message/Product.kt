package com.ixtenix.engine.billing.message

/**
 * One product of the engine's store data request.
 */
data class Product(
    val id: String,
    val type: ProductType?,
)
