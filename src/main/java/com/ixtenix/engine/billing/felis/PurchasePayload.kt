package com.ixtenix.engine.billing.felis

import com.squareup.moshi.JsonClass

/**
 * Developer payload of a purchase started with a type id and its config.
 */
@JsonClass(generateAdapter = true)
data class PurchasePayload(
    val typeId: String,
    val configJson: String,
)
