/*
 * Loads billing products and, if the first try fails, keeps retrying in the background until one
 * try succeeds, then hands the result to the waiting caller. execute runs the first try and then
 * waits on a shared CompletableDeferred. Retries are launched on the given scope when the
 * lifecycle resumes or the network becomes available. Only one load runs at a time. A successful
 * load unregisters both observers and completes the deferred.
 */
package com.ixtenix.felis.billing.core

import analytics.LoadProductsEndEvent
import analytics.LoadProductsStartEvent
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.ProductSnapshot
import com.ixtenix.felis.billing.core.repository.InAppProductSource
import com.ixtenix.felis.billing.core.repository.PurchaseRepository
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.di3.LifecycleProvider
import app.logging.LoggerProvider

public class LoadProductsTask(
    private val scope: CoroutineScope,
    private val purchaseRepository: PurchaseRepository,
    private val productRepository: InAppProductSource,
    private val connectivityObserver: ConnectivityObserver,
    private val lifecycleOwner: LifecycleProvider,
    private val analytics: AnalyticsTracker,
) : DefaultLifecycleObserver, ConnectivityObserver.OnNetworkAvailableListener {

    private val productsDeferred = CompletableDeferred<List<ProductSnapshot>>()
    private var firstResume: Boolean = true
    private var loading = AtomicBoolean(false)
    private lateinit var products: List<InAppProduct>

    public suspend fun execute(products: List<InAppProduct>): List<ProductSnapshot> {
        this.products = products
        val result = runCatching { load() }
        // On failure, retry once the app comes back to the foreground
        if (result.isFailure && !productsDeferred.isCancelled && coroutineContext.isActive) {
            // Adding the observer replays events up to the current state, so if the lifecycle is
            // already RESUMED, onResume fires at once. Setting firstResume true makes that replay
            // only register the network listener. If the lifecycle is not resumed, the next real
            // resume retries the load.
            firstResume = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            lifecycleOwner.lifecycle.addObserver(this)
        }
        // If the first try failed, this returns only after a later retry completes the deferred.
        return productsDeferred.await()
    }

    private suspend fun load() {
        // A concurrent caller returns at once here, while the running load is left to complete the
        // deferred.
        if (!loading.compareAndSet(false, true)) return
        LoggerProvider.getLogger().debug(
            BillingLog.marker,
            "Loading products (${products.map { "${it.id}/${it.type}" }})",
        )

        analytics.track(LoadProductsStartEvent())
        val start = SystemClock.elapsedRealtime()
        try {
            purchaseRepository.refreshPurchases(products)
            coroutineContext.ensureActive()
            val loadedProducts = productRepository.fetchProductOffers(products)
            analytics.track(
                LoadProductsEndEvent(
                    durationMs = SystemClock.elapsedRealtime() - start,
                    isSuccess = true,
                    error = null,
                ),
            )
            LoggerProvider.getLogger().debug(
                BillingLog.marker,
                "Finished loading products (${loadedProducts.map { it.id }})",
            )
            connectivityObserver.removeOnNetworkAvailableListener(this)
            lifecycleOwner.lifecycle.removeObserver(this)
            coroutineContext.ensureActive()
            productsDeferred.complete(loadedProducts)
        } catch (e: Throwable) {
            LoggerProvider.getLogger().error(BillingLog.marker, "Failed to load products", e)
            analytics.track(
                LoadProductsEndEvent(
                    durationMs = SystemClock.elapsedRealtime() - start,
                    isSuccess = false,
                    error = e.message,
                ),
            )
            // Rethrown so execute sees the failure. Launched retries swallow it in runCatching and
            // wait for the next resume or network event.
            throw e
        } finally {
            // Released on both success and failure so that later triggers can load again.
            loading.set(false)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        connectivityObserver.removeOnNetworkAvailableListener(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        connectivityObserver.addOnNetworkAvailableListener(this)
        // Skips the replayed resume when execute saw the lifecycle already resumed, so a failure
        // is not retried immediately.
        if (firstResume.not()) {
            scope.launch { runCatching { load() } }
        }
        firstResume = false
    }

    override fun onNetworkAvailable() {
        // Network retries arrive only between onResume and onPause, the only time this listener is
        // registered.
        scope.launch { runCatching { load() } }
    }
}
