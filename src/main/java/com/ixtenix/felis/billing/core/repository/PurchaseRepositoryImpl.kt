/*
 * Keeps the local purchase table in step with the billing service and publishes each change on a
 * shared flow. Every method here that touches the DAO does so under one Mutex, and most switch to
 * the scope's context first. The changed row is read inside the lock and then emitted outside it
 * through launched coroutines. refreshPurchases fetches the store's list through the service
 * connection and merges each entry with its stored row, inserting or updating it. It then deletes
 * rows for products no longer fetched and emits those as Expired. findPurchase is marked as
 * guarded by the mutex and getNonConsumedPurchasesInternal takes no lock itself; both are called
 * here only inside withLock.
 */
package com.ixtenix.felis.billing.core.repository

import analytics.AnalyticsEvents
import android.os.SystemClock
import androidx.annotation.GuardedBy
import billing.InAppPurchase
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProduct.InAppProductType
import com.ixtenix.felis.billing.api.Purchase.PurchaseVerificationData
import com.ixtenix.felis.billing.core.BillingConnectionListener
import com.ixtenix.felis.billing.core.BillingPreferences
import com.ixtenix.felis.billing.core.BillingResultCallback
import com.ixtenix.felis.billing.core.BillingServiceConnection
import com.ixtenix.felis.billing.core.database.ProcessorState
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.database.VerificationState
import com.ixtenix.felis.billing.core.domain.PurchasePriceImpl
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import com.ixtenix.felis.billing.core.exceptions.ProductNotFound
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mapper.PurchaseMerger
import app.storage.PurchaseDao
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The DAO arrives as a dagger Lazy, so it is built on the first get() and that same instance is
 * reused afterwards.
 */
class PurchaseRepositoryImpl(
    private val serviceConnection: BillingServiceConnection,
    internal val purchaseDao: Lazy<PurchaseDao>,
    private val preferences: BillingPreferences,
    private val analytics: AnalyticsTracker,
    private val scope: CoroutineScope,
) : PurchaseRepository {

    /**
     * Callback installed by setDataSource; each call replaces it, and this class only stores it.
     */
    internal var purchaseListener: ((List<InAppPurchase>, BillingResultCallback<List<InAppPurchase>>) -> Unit)? = null
    /**
     * Serialises every DAO access in this class. Kotlin's Mutex is not reentrant, so code running
     * inside withLock must not call another method here that locks again, or it suspends forever.
     */
    internal val mutex = Mutex()
    /**
     * Set before the mutex is taken, so a second refresh returns at once instead of queueing
     * behind the lock.
     */
    private val refreshing: AtomicBoolean = AtomicBoolean(false)

    /**
     * Created with no replay and no buffer. An emit suspends until every current collector has
     * taken the value, and a value sent with no collectors is dropped.
     */
    internal val mutablePurchaseUpdates = MutableSharedFlow<Purchase>()
    private val purchaseUpdates = mutablePurchaseUpdates.asSharedFlow()

    override fun setDataSource(dataSource: (List<InAppPurchase>, BillingResultCallback<List<InAppPurchase>>) -> Unit) {
        purchaseListener = dataSource
    }

    override suspend fun updatePurchaseVerification(
        id: Long,
        state: VerificationState,
        data: PurchaseVerificationData,
    ) {
        withContext(scope.coroutineContext) {
            val purchase = mutex.withLock {
                // updateVerification reports the number of affected rows. Zero means no row has
                // this id, so the call throws PurchaseNotUpdated; withLock releases the lock
                // before the exception propagates.
                if (purchaseDao.get().updateVerification(id, state, PurchaseVerificationDataImpl(data.isValid, data.purchasePrice?.let { PurchasePriceImpl(it.amount, it.currency) })) == 0) {
                    throw PurchaseRepository.PurchaseNotUpdated()
                }
                purchaseDao.get().getById(id)
            }
            // Emission happens outside the lock. A null from getById skips the event.
            purchase?.let { emitPurchaseUpdate(it) }
        }
    }

    override suspend fun savePurchase(
        purchase: InAppPurchase,
        type: InAppProductType,
        userId: String?,
    ) {
        withContext(scope.coroutineContext) {
            val savedPurchase = mutex.withLock {
                // The lookup and the write share one lock, so two saves of the same purchase
                // cannot both see no row and insert twice.
                val currentPurchase = findPurchase(purchase.productId, purchase.token, type)
                val mergedPurchase =
                    PurchaseMerger.merge(purchase, userId, currentPurchase)
                // An existing row is updated with the merge result. Otherwise the row is inserted
                // and the generated key is copied in, so the emitted object carries the stored id.
                if (currentPurchase != null) {
                    purchaseDao.get().update(mergedPurchase)
                    mergedPurchase
                } else {
                    val id = purchaseDao.get().insert(mergedPurchase)
                    mergedPurchase.copy(id = id)
                }
            }
            emitPurchaseUpdate(savedPurchase)
        }
    }

    /**
     * Looks up by product id and returns the newest row for it in ConfirmedOnStore state, or null.
     */
    override suspend fun getPurchaseById(productId: String): Purchase? {
        return withContext(scope.coroutineContext) {
            mutex.withLock {
                purchaseDao.get()
                    .getLatestByProductAndState(productId, ProcessorState.ConfirmedOnStore)
            }
        }
    }

    /**
     * Takes the lock on the caller's context rather than the scope's. It only answers whether any
     * row is still Unverified; processor state is not consulted.
     */
    override suspend fun hasPurchases(): Boolean {
        return mutex.withLock {
            purchaseDao.get().existsInVerificationState(VerificationState.Unverified)
        }
    }

    /**
     * Also keyed by product id; returns the newest row in BuyCompleted state, or null.
     */
    override suspend fun getPurchaseByToken(productId: String): Purchase? {
        return withContext(scope.coroutineContext) {
            mutex.withLock {
                purchaseDao.get().getLatestByProductAndState(productId, ProcessorState.BuyCompleted)
            }
        }
    }

    override suspend fun refreshPurchases(products: List<InAppProduct>) {
        withContext(scope.coroutineContext) {

            // Only one refresh runs at a time
            if (!refreshing.compareAndSet(false, true)) {
                // This return leaves the flag alone, since only the call that set it clears it in
                // finally.
                return@withContext
            }

            mutex.withLock {
                // Timing starts after the lock is acquired, so time spent waiting for other DAO
                // work is not counted.
                val startTime = SystemClock.elapsedRealtime()

                try {
                    // The fetch runs inside the lock, so every other locking call here waits until
                    // the store has answered.
                    val fetchedPurchases =
                        serviceConnection.execute { UpdatedPurchases(this@PurchaseRepositoryImpl, products)() }

                    // Maps product id to type. If two products share an id, the later one wins.
                    val productToTypeMap = products.associate { it.id to it.type }

                    // Update or add fetched purchases
                    val updatedPurchases = fetchedPurchases.mapNotNull { purchase ->
                        val productType = productToTypeMap[purchase.productId] ?: run {
                            // A fetched purchase whose product is not in the given list is
                            // reported as a non-fatal error and skipped; it is neither stored nor
                            // emitted.
                            FelisErrorReporting.reportNonFatalError(ProductNotFound("Ignore purchase because product is not found: '${purchase.productId}'"))
                            return@mapNotNull null
                        }

                        val currentPurchase =
                            findPurchase(purchase.productId, purchase.token, productType)
                        val mergedPurchase =
                            PurchaseMerger.merge(purchase, preferences.getPayload(purchase.productId), currentPurchase)
                        if (currentPurchase == null) {
                            val id = purchaseDao.get().insert(mergedPurchase)
                            mergedPurchase.copy(id = id)
                        } else if (mergedPurchase == currentPurchase) {
                            null
                        } else {
                            purchaseDao.get().update(mergedPurchase)
                            mergedPurchase
                        }
                    }

                    // Only new or changed rows are emitted here.
                    emitPurchaseUpdates(updatedPurchases)

                    // Remove purchases not found in the fetched list
                    val purchasesToDelete = purchaseDao.get().getAll().filter { localPurchase ->
                        val productType = productToTypeMap[localPurchase.productId] ?: run {
                            return@filter true
                        }
                        // Confirmed consumables are kept
                        if (productType == InAppProductType.Consumable &&
                            localPurchase.processorState == ProcessorState.ConfirmedOnStore
                        ) {
                            return@filter false
                        }

                        // Matching is by product id only, so any fetched purchase of a product
                        // keeps every stored row of that product, whatever its token.
                        fetchedPurchases.none { it.productId == localPurchase.productId }
                    }

                    if (purchasesToDelete.isNotEmpty()) {
                        purchaseDao.get().delete(purchasesToDelete)
                        // Deleted rows are announced with processorState set to Expired; those
                        // copies exist only in the events.
                        emitPurchaseUpdates(purchasesToDelete.map { it.copy(processorState = ProcessorState.Expired) })
                    }

                    val duration = SystemClock.elapsedRealtime() - startTime
                    analytics.track(
                        AnalyticsEvents.RefreshPurchases(
                            duration,
                            true,
                            null
                        )
                    )
                } catch (ex: Exception) {
                    // A service disconnect is rethrown without a failure event. Every other
                    // exception is tracked with its message and then rethrown.
                    if (ex !is BillingConnectionListener.ServiceDisconnectedException) {
                        val duration = SystemClock.elapsedRealtime() - startTime
                        analytics.track(
                            AnalyticsEvents.RefreshPurchases(
                                duration,
                                false,
                                ex.message
                            )
                        )
                    }
                    throw ex
                } finally {
                    // Cleared on success and on failure alike, so a failed refresh does not block
                    // later ones.
                    refreshing.set(false)
                }
            }
        }
    }

    /**
     * Locks on the caller's context; getNonConsumedPurchasesInternal then switches to the scope
     * while the lock is still held.
     */
    override suspend fun getPurchasesByProducts(products: List<InAppProduct>): Map<String, Purchase> = mutex.withLock {
        getNonConsumedPurchasesInternal(products)
    }

    /**
     * Takes the first stored row for each product. Products with no row are left out, and so is a
     * consumable whose row is ConfirmedOnStore. Example: a confirmed consumable X and a confirmed
     * non-consumable Y give a map holding only Y. Duplicate product ids collapse to one entry.
     */
    internal suspend fun getNonConsumedPurchasesInternal(products: List<InAppProduct>): Map<String, Purchase> {
        return withContext(scope.coroutineContext) {
            products.mapNotNull { product ->
                val purchase = purchaseDao.get().getFirstByProductId(product.id) ?: return@mapNotNull null
                if (product.type == InAppProductType.Consumable &&
                    purchase.processorState == ProcessorState.ConfirmedOnStore
                ) {
                    null
                } else {
                    product.id to purchase
                }
            }.toMap()
        }
    }

    override suspend fun updateVerificationState(
        id: Long,
        state: VerificationState,
    ) {
        withContext(scope.coroutineContext) {
            val purchase = mutex.withLock {
                // Zero affected rows means the id is unknown, so the call throws and nothing is
                // emitted.
                if (purchaseDao.get().updateVerificationState(id, state) == 0) {
                    throw PurchaseRepository.PurchaseNotUpdated()
                }
                purchaseDao.get().getById(id)
            }

            purchase?.let {
                emitPurchaseUpdate(it)
            }
        }
    }

    override suspend fun getAllPurchases(): List<Purchase> {
        return withContext(scope.coroutineContext) {
            mutex.withLock {
                purchaseDao.get().getAll()
            }
        }
    }

    /**
     * Every caller gets the same read-only view of mutablePurchaseUpdates.
     */
    override fun purchaseFlow(): SharedFlow<Purchase> {
        return purchaseUpdates
    }

    override suspend fun updateProcessorState(
        id: Long,
        state: ProcessorState,
    ): Purchase {
        return withContext(scope.coroutineContext) {
            val purchase = mutex.withLock {
                if (purchaseDao.get().updateProcessorState(id, state) == 0) {
                    throw PurchaseRepository.PurchaseNotUpdated()
                }
                // If the row is missing after a successful update, requireNotNull throws
                // IllegalArgumentException. The verification updates skip the event in that case
                // instead.
                requireNotNull(purchaseDao.get().getById(id))
            }

            emitPurchaseUpdate(purchase)

            purchase
        }
    }

    /**
     * Deletion emits no event, and the DAO result is ignored, so an unknown id goes unreported.
     */
    override suspend fun deletePurchase(id: Long) {
        withContext(scope.coroutineContext) {
            mutex.withLock {
                purchaseDao.get().deleteById(id)
            }
        }
    }

    /**
     * Each emit runs in its own coroutine on scope. Callers therefore don't suspend on slow
     * collectors and may return before the event is delivered.
     */
    internal fun emitPurchaseUpdate(purchase: Purchase) {
        scope.launch {
            mutablePurchaseUpdates.emit(purchase)
        }
    }

    /**
     * Launches one coroutine per purchase, so a batch is not delivered as a unit.
     */
    fun emitPurchaseUpdates(purchases: List<Purchase>) {
        purchases.forEach { purchase ->
            scope.launch {
                mutablePurchaseUpdates.emit(purchase)
            }
        }
    }

    @GuardedBy("mutex")
    suspend fun findPurchase(
        productId: String,
        token: String,
        type: InAppProductType?,
    ): Purchase? {
        // A null type returns null without querying the DAO, and the callers above then take the
        // insert path.
        type ?: return null
        // Consumable purchases are looked up by token as well as product id
        return if (type == InAppProductType.Consumable) {
            purchaseDao.get().getByProductAndToken(productId, token)
        } else {
            purchaseDao.get().getFirstByProductId(productId)
        }
    }
}
