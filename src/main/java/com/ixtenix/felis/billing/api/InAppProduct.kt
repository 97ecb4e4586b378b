/*
 * Identifies a store product by id and type; ConsumableProduct is a plain data implementation.
 */
package com.ixtenix.felis.billing.api

/**
 * A product that can be bought in the app store, identified by its store id.
 */
interface InAppProduct {

    val id: String

    val type: InAppProductType

    enum class InAppProductType {
        Consumable,
        NonConsumable,
        Subscription,
    }
}
