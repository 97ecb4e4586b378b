/*
 * Holds one product's store details for Moshi and adds read-only aliases over the stored fields:
 * productId for id, price for priceAmount, currency and currencyCode for iso3Currency. The aliases
 * have no backing fields, so InAppProductDetailsJsonAdapter neither reads nor writes them.
 */
package com.ixtenix.felis.billing.core.domain

import com.ixtenix.felis.billing.api.InAppProduct
import com.squareup.moshi.JsonClass

/**
 * Store details of one product: formatted and numeric prices, the trial (introductory) price and
 * the ISO 4217 currency code.
 */
@JsonClass(generateAdapter = true)
data class InAppProductDetails(
    val id: String,
    val type: InAppProduct.InAppProductType,
    val formattedPrice: String?,
    val priceAmount: Double?,
    val formattedTrialPrice: String?,
    val trialPriceAmount: Double?,
    val iso3Currency: String?,
    val description: String?,
) {
    val productId: String
        get() = id

    val price: Double?
        get() = priceAmount

    /**
     * The trial price, used where no regular price is known.
     */
    val originalPrice: Double?
        get() = trialPriceAmount

    /**
     * The text counterpart of originalPrice, so both give the trial values.
     */
    val fallbackFormattedPrice: String?
        get() = formattedTrialPrice

    val currencyCode: String?
        get() = iso3Currency

    val currency: String?
        get() = iso3Currency
}
