/*
 * Pairs an app product with its bundled China price info, and derives CNY display details, a
 * title, a cent price and a random id.
 */
package com.ixtenix.felis.billing.china.repository

import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import java.util.UUID

internal data class ChinaProductDetails(
    var product: InAppProduct,
    var productInfo: ChinaProductInfo
) {
    /**
     * All derived values read product and productInfo once, at construction, so reassigning either
     * var later leaves them stale; a price of 6 gives "¥6" and 600 cents.
     */
    val details = InAppProductDetails(
        id = product.id,
        type = product.type,
        formattedPrice = "¥${productInfo.price}",
        priceAmount = productInfo.price.toDouble(),
        formattedTrialPrice = null,
        null,
        iso3Currency = "CNY",
        description = productInfo.description
    )
    val title: String = productInfo.title
    val uuid: String = UUID.randomUUID().toString()
    val priceCents: Int = productInfo.price.toInt() * 100
    var description = productInfo.description
    val originalDescription: String = productInfo.description
}
