/*
 * Contract for looking up China product details; every call suspends and may throw IOException.
 */
package com.ixtenix.felis.billing.china.repository

import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import java.io.IOException

internal interface ProductRepository {

    /**
     * In the shown implementation this only finds products passed to an earlier loadProductDetails
     * call.
     */
    @Throws(IOException::class)
    suspend fun getChinaProductDetailsById(productId: String): ChinaProductDetails

    @Throws(IOException::class)
    suspend fun getChinaProductDetails(product: InAppProduct): ChinaProductDetails

    @Throws(IOException::class)
    suspend fun loadProductDetails(products: List<InAppProduct>): List<InAppProductDetails>
}
