package com.ixtenix.engine.billing.felis

/**
 * Developer payload of a purchase started with a type id and its config.
 */
data class PurchasePayload(
    val typeId: String,
    val configJson: String,
)
