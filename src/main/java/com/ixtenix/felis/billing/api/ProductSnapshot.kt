/*
 * Product view extending InAppProduct with pricing, text, and any attached purchase.
 */
package com.ixtenix.felis.billing.api

interface ProductSnapshot : InAppProduct {
    val price: Double?
    val priceCurrencyCode: String?
    val originalPrice: Double?
    val title: String
    val description: String?
    val purchase: Purchase?
}
