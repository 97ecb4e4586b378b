/*
 * The constant names double as the JSON strings for Product.type.
 */
package com.ixtenix.engine.billing.message

/**
 * Product type as the engine names it in its store data request.
 */
enum class ProductType {
    Consumable,
    NonConsumable,
    Subscription,
}
