package com.ixtenix.felis.billing.china.repository

import com.squareup.moshi.JsonClass

/**
 * One entry of the bundled products.json: the store id with its title, description and price in
 * whole yuan.
 */
@JsonClass(generateAdapter = true)
data class ChinaProductInfo(
    val id: String,
    val title: String,
    val description: String,
    val price: Int,
)
