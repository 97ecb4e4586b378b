/*
 * Keeps an in-memory cache of the requested in-app products and their fetched details, and turns a
 * fetch into product snapshots joined with stored purchases. loadProducts must run before
 * fetchProductOffers, because the fetch calls the stored dataSource lambda inside the billing
 * service connection and bridges its callback into a coroutine through HistoryDataCallback. Each
 * fetch replaces both caches wholesale, and the lookup methods read each cache under its own lock.
 * Every fetch reports its duration and outcome to analytics, except when it fails through a
 * service disconnection.
 */
package com.ixtenix.felis.billing.core.repository

import analytics.AnalyticsEvents
import android.os.SystemClock
import callback.HistoryDataCallback
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.ProductSnapshot
import com.ixtenix.felis.billing.core.BillingConnectionListener
import com.ixtenix.felis.billing.core.BillingResultCallback
import com.ixtenix.felis.billing.core.BillingServiceConnection
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.util.replaceAllSynchronized
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import mapper.toSnapshot
import kotlin.coroutines.resumeWithException

internal class ProductRepositoryImpl(
    private val serviceConnection: BillingServiceConnection,
    private val purchaseRepository: PurchaseRepository,
    private val analytics: AnalyticsTracker,
    private val defaultDispatcher: CoroutineDispatcher
) : InAppProductSource {

    private val cachedProducts = mutableListOf<InAppProduct>()
    private val cachedProductDetails = mutableListOf<InAppProductDetails>()

    /**
     * This stays unset until loadProducts runs. If fetchProductOffers is called first, the
     * lateinit access throws, and the inner catch passes that exception to the continuation.
     */
    private lateinit var dataSource: (List<InAppProduct>, BillingResultCallback<List<InAppProductDetails>>) -> Unit

    override fun loadProducts(dataSource: (List<InAppProduct>, BillingResultCallback<List<InAppProductDetails>>) -> Unit) {
        this.dataSource = dataSource
    }

    override suspend fun fetchProductOffers(products: List<InAppProduct>): List<ProductSnapshot> =
        withContext(defaultDispatcher) {
            val loadStartTime = SystemClock.elapsedRealtime()
            // The product list is cached before the details are fetched, so it is replaced even if
            // loading the details later fails.
            cachedProducts.replaceAllSynchronized(products)
            try {
                serviceConnection.execute {
                    val details = suspendCancellableCoroutine<List<InAppProductDetails>> { continuation ->
                        try {
                            dataSource.invoke(products, HistoryDataCallback(continuation))
                        } catch (e: Throwable) {
                            continuation.resumeWithException(e)
                        }
                    }
                    cachedProductDetails.replaceAllSynchronized(details)
                    // Purchases are keyed by product id. A product with no stored purchase has
                    // null passed to toSnapshot.
                    val purchasesMap = purchaseRepository.getPurchasesByProducts(products)
                    val productDetailsList = details.map {
                        toSnapshot(
                            it,
                            purchasesMap[it.productId]
                        )
                    }
                    analytics.track(
                        AnalyticsEvents.LoadProductsDetails(
                            SystemClock.elapsedRealtime() - loadStartTime,
                            true,
                            null
                        )
                    )
                    productDetailsList
                }
            } catch (e: Exception) {
                // A disconnection is rethrown without a failure event. Any other exception is
                // tracked with its message and elapsed time, then rethrown.
                if (e !is BillingConnectionListener.ServiceDisconnectedException) {
                    analytics.track(
                        AnalyticsEvents.LoadProductsDetails(
                            SystemClock.elapsedRealtime() - loadStartTime,
                            false,
                            e.message
                        )
                    )
                }
                throw e
            }
        }

    override suspend fun getInAppProducts(): List<InAppProduct> {
        // Returns a copy, so changes made by callers do not reach the cache.
        return ArrayList(cachedProducts)
    }

    override suspend fun getInAppProduct(id: String): InAppProduct? = withContext(defaultDispatcher) {
        // Linear search that returns null when no cached product has the id, including before any
        // fetch has run.
        synchronized(cachedProducts) { cachedProducts.firstOrNull { product -> product.id == id } }
    }

    override suspend fun getInAppProductDetails(id: String): InAppProductDetails? = withContext(defaultDispatcher) {
        synchronized(cachedProductDetails) { cachedProductDetails.firstOrNull { details -> details.productId == id } }
    }
}
