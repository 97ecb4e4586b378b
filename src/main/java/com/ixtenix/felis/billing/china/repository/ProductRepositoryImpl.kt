/*
 * Serves China product details by matching app products by id against a list read from the bundled
 * products.json asset. loadProductDetails records the products it is given.
 * getChinaProductDetailsById needs both that record and an asset entry, while
 * getChinaProductDetails needs only the asset entry. Lookups run on the injected dispatcher.
 */
package com.ixtenix.felis.billing.china.repository

import android.content.Context
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.core.networking.util.JsonParser
import com.squareup.moshi.Types
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

internal class ProductRepositoryImpl(
    internal val context: Context,
    internal val jsonParser: JsonParser,
    private val dispatcher: CoroutineDispatcher
) : ProductRepository {

    // Product info bundled with the app, parsed on first use
    private val localProducts by lazy {
        // Parsed once, on first access; a missing asset throws IOException and a null parse result
        // throws IllegalStateException.
        context.assets.open("products.json").use {
            checkNotNull(jsonParser.fromJson<List<ChinaProductInfo>>(Types.newParameterizedType(List::class.java, ChinaProductInfo::class.java), it.bufferedReader().readText()))
        }
    }

    /**
     * Null until loadProductDetails runs; each call replaces the whole list.
     */
    private var loadedProducts: List<InAppProduct>? = null

    private suspend fun getLocalProduct(product: InAppProduct) = withContext(dispatcher) {
        // Returns null when the asset has no matching id, leaving callers to skip or fail.
        localProducts.firstOrNull { product.id == it.id }?.let {
            ChinaProductDetails(product, it)
        }
    }

    @Throws(IOException::class)
    override suspend fun loadProductDetails(products: List<InAppProduct>) =
        withContext(dispatcher) {
            loadedProducts = products
            // Products without an asset entry are dropped, so three products with two matches give
            // two details.
            products.mapNotNull { getLocalProduct(it)?.details }
        }

    @Throws(IOException::class)
    override suspend fun getChinaProductDetailsById(productId: String) = withContext(dispatcher) {
        // Throws IllegalArgumentException if the id was not in the last loaded list or is absent
        // from the asset.
        ChinaProductDetails(
            product = loadedProducts?.firstOrNull { productId == it.id }
                ?: throw IllegalArgumentException("Product '$productId' is not loaded"),
            productInfo = localProducts.firstOrNull { productId == it.id }
                ?: throw IllegalArgumentException("Product info '$productId' is not loaded"),
        )
    }

    @Throws(IOException::class)
    override suspend fun getChinaProductDetails(product: InAppProduct) =
        withContext(dispatcher) {
            // Unlike the by-id lookup, this works without a prior load.
            getLocalProduct(product) ?: throw IllegalArgumentException("Product '${product.id}' is not loaded")
        }
}
