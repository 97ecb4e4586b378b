package com.ixtenix.engine.billing.message

import com.squareup.moshi.JsonClass

/**
 * One product of the engine's store data request.
 */
@JsonClass(generateAdapter = true)
data class Product(
    val id: String,
    val type: ProductType?,
)
