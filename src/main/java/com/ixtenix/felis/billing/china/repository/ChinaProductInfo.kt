package com.ixtenix.felis.billing.china.repository

/**
 * One entry of the bundled products.json: the store id with its title, description and price in
 * whole yuan.
 */
data class ChinaProductInfo(
    val id: String,
    val title: String,
    val description: String,
    val price: Int,
)
