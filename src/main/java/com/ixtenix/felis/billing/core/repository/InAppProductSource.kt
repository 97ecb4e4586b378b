/*
 * Declares the contract for loading in-app products, looking one up by id along with its details,
 * and turning a product list into offer snapshots; two of the suspend methods declare Exception
 * for Java callers.
 */
package com.ixtenix.felis.billing.core.repository

import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.ProductSnapshot
import com.ixtenix.felis.billing.core.BillingResultCallback
import com.ixtenix.felis.billing.core.domain.InAppProductDetails

interface InAppProductSource {

    fun loadProducts(listener: Function2<List<InAppProduct>, BillingResultCallback<List<InAppProductDetails>>, Unit>)

    @Throws(Exception::class)
    suspend fun getInAppProducts(): List<InAppProduct>
    suspend fun getInAppProduct(productId: String): InAppProduct?
    suspend fun getInAppProductDetails(productId: String): InAppProductDetails?
    @Throws(Exception::class)
    suspend fun fetchProductOffers(inAppProducts: List<InAppProduct>): List<ProductSnapshot>
}
