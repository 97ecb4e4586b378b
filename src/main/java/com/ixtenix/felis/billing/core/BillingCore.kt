/*
 * Serves as the shared base for store-specific billing back ends, which supply the abstract store
 * calls (load purchases, acknowledge, product details, billing flow). `load` pulls every
 * collaborator from the `BillingComponent` singleton, installs data sources built from this core,
 * configures the purchase processor, hooks the service connection callback and registers an
 * app-resume observer; it must run before any member that touches the `lateinit` fields.
 * `purchase` claims a single pending slot under `purchaseNotifier.lock`, and its outcome flows
 * through `onPurchaseSuccess` or `onPurchaseError`, which cancel the pending timeout, save or
 * report the result and hide the progress dialog. `loadProducts` runs the load task, queues
 * delivery to listeners and starts purchase processing once.
 */
package com.ixtenix.felis.billing.core

import analytics.AnalyticsEvents
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.di3.LifecycleProvider
import billing.InAppPurchase
import billing.PurchaseHistoryRecord
import app.billing3.BillingComponent
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.BillingResult
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase.PurchaseState
import com.ixtenix.felis.billing.api.PurchaseUpdate
import com.ixtenix.felis.billing.api.Purchase.PurchaseVerificationData
import com.ixtenix.felis.billing.core.database.ProcessorState
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import com.ixtenix.felis.billing.core.exceptions.CompletedPurchaseNotFound
import com.ixtenix.felis.billing.core.repository.HistoryRepository
import com.ixtenix.felis.billing.core.repository.InAppProductSource
import com.ixtenix.felis.billing.core.repository.PurchaseRepository
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.util.addSynchronized
import com.ixtenix.felis.core.util.forEachSynchronized
import com.ixtenix.felis.core.util.removeSynchronized
import com.ixtenix.felis.core.util.waitForState
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import navigation2.Destination
import holder.ActivityHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.LoggerProvider
import navigation.getNavigation
import app.billing2.PurchaseFailedEvent
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

abstract class BillingCore : Billing {

    /**
     * Availability is a fixed `true`, while the subscription center is reported unavailable,
     * matching `openSubscriptionCenter`, which only throws.
     */
    override val isAvailable: Boolean = true
    override val isSubscriptionCenterAvailable: Boolean
        get() = false

    override fun isPaidUser(): Boolean = paidUser.isPaid()


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Resets `purchaseInProgress` when the activity receives a new intent; overriding subclasses
     * must call super so this reset still happens.
     */
    @CallSuper
    override fun onNewIntent(intent: Intent?) {
        LoggerProvider.getLogger().debug(BillingLog.marker, "received new intent")
        purchaseInProgress = false
    }

    override fun removePurchaseListener(listener: Billing.ProductsLoadedListener) {
        purchaseNotifier.billingListeners.removeSynchronized(listener)
    }

    /**
     * Runs on `scope` and returns at once. It looks the stored purchase up by passing `product.id`
     * to `getPurchaseByToken`, marks it `ConfirmedByConsumer`, then tracks `ProvideContent` with
     * the stored token. A missing purchase is logged separately from any other failure, and
     * neither failure is rethrown.
     */
    override fun confirmPurchase(product: InAppProduct) {
        scope.launch {
            runCatching {
                val purchase = purchaseRepository.getPurchaseByToken(product.id) ?: throw CompletedPurchaseNotFound()
                purchaseRepository.updateProcessorState(
                    purchaseId = purchase.id,
                    processorState = ProcessorState.ConfirmedByConsumer,
                )
                purchase
            }.onSuccess {
                val event = AnalyticsEvents.ProvideContent(
                    productId = product.id,
                    paymentRequestInfo = it.token,
                )
                analytics.track(event)
            }.onFailure {
                when (it) {
                    is CompletedPurchaseNotFound -> {
                        LoggerProvider.getLogger().error(
                            BillingLog.marker,
                            "no completed purchase found for '${product.id}' when confirming",
                        )
                    }
                    else -> {
                        LoggerProvider.getLogger().error(
                            BillingLog.marker,
                            "error confirming purchase for '${product.id}'",
                            it,
                        )
                    }
                }
            }
        }
    }

    override fun addStateListener(listener: Billing.PurchaseUpdateListener) {
        purchaseNotifier.addPurchaseListener(listener)
    }

    override fun removeStateListener(listener: Billing.PurchaseUpdateListener) {
        purchaseNotifier.purchaseListeners.removeSynchronized(listener)
    }

    override fun addPurchaseListener(listener: Billing.ProductsLoadedListener) {
        purchaseNotifier.billingListeners.addSynchronized(listener)
    }

    override fun addPaidStateListener(listener: Billing.PaidStateListener) {
        paidUser.addPurchaseListener(listener)
    }

    /**
     * Only `NonConsumable` products are force-consumed; any other type returns `false` without
     * doing any work. Otherwise the call suspends in the scope's context until the deferred from
     * `forceConsumeAsync` completes and returns its result.
     */
    override suspend fun forceConsumePurchase(product: InAppProduct, required: Boolean): Boolean {
        LoggerProvider.getLogger().info(
            BillingLog.marker,
            "forcing consume purchase for '${product.id}' (type ${product.type}), is required '$required'",
        )

        if (product.type != InAppProduct.InAppProductType.NonConsumable) {
            LoggerProvider.getLogger().warn(BillingLog.marker, "product type is not non-consumable, not forcing consume")
            return false
        }

        return withContext(scope.coroutineContext) {
            forceConsumeAsync(core = this@BillingCore, product = product, required = required).await()
        }
    }

    internal abstract fun addConnectionListener(listener: BillingConnectionListener)

    override fun removePaidStateListener(listener: Billing.PaidStateListener) {
        paidUser.removePurchaseListener(listener)
    }

    /**
     * Skips the request when the same list is requested while a load job is still referenced.
     * Because `loadJob` is nulled when a load finishes, repeating the same list after completion
     * runs the load again. For example, two identical calls in a row while the first is running
     * trigger one load, and a third call after it ends triggers another.
     */
    override fun loadProducts(products: List<InAppProduct>) {
        if (this.products == products && loadJob != null) {
            return
        }

        // A newer request supersedes the running load, so results from an older product list are
        // not delivered.
        loadJob?.cancel(CancellationException("new product list load request, cancel old one"))
        loadJob = scope.launch {
            runCatching {
                this@BillingCore.products = products
                component.loadProductsTask.execute(products)
            }.also {
                // Runs after both success and failure, before `onSuccess`, so a failed load does
                // not block the next request for the same list.
                loadJob = null
            }.onSuccess {
                // Marks the products for a reload on the next app resume; see
                // `invalidateProducts`.
                productsPending = true
                purchaseNotifier.run {
                    addToQueue(PurchasesDeliveryTask(this, it))
                }
                // Cancels the job started by `initialize` in `load`. The `processingStarted`
                // check, made under the processor's monitor, ensures `startProcessingPurchases` is
                // launched at most once, however many loads succeed.
                purchaseProcessor.run {
                    job?.cancel()
                    job = null
                    synchronized(this) {
                        if (processingStarted.not()) {
                            processingStarted = true
                            scope.launch {
                                startProcessingPurchases(this@run)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the holder only when a different activity arrives, clearing the old holder first;
     * reattaching the same activity keeps it.
     */
    override fun attachActivity(activity: FragmentActivity) {
        if (getActivity() != activity) {
            activityHolder?.clear()
            activityHolder = ActivityHolder(activity)
        }
    }


    /**
     * Hook for subclasses, called from `load` after the processor is configured and before the
     * service connection callback is set.
     */
    protected open fun onPlatformLoad(context: Context) {
    }

    internal abstract fun loadPurchases(
        products: List<InAppPurchase>,
        callback: BillingResultCallback<List<InAppPurchase>>,
    )

    internal abstract fun acknowledgePurchase(
        product: InAppProduct,
        purchase: InAppPurchase,
        callback: BillingResultCallback<Unit>,
    )

    /**
     * The stores served here keep no purchase history of their own, so by default the history
     * holds only what was stored locally.
     */
    internal open fun loadPurchaseHistoryRecords(callback: BillingResultCallback<List<PurchaseHistoryRecord>>) {
        callback.onSuccess(emptyList())
    }

    internal abstract fun loadProductDetails(
        products: List<InAppProduct>,
        callback: BillingResultCallback<List<InAppProductDetails>>,
    )

    /**
     * The default ignores `details`, `purchase` and `payload` and synchronously reports a
     * `PurchaseVerificationDataImpl` built with `true`.
     */
    internal open fun createPurchaseVerificationData(
        details: InAppProductDetails,
        purchase: InAppPurchase,
        payload: String?,
        callback: BillingResultCallback<PurchaseVerificationData>,
    ) {
        val data = PurchaseVerificationDataImpl(true)
        callback.onSuccess(data)
    }


    /**
     * Registered on the application lifecycle in `load`; each resume triggers a product
     * invalidation and a dialog hide.
     */
    private inner class LifecycleResumeObserver : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            onAppResume()
        }
    }

    protected var appContext: Context? = null
    /**
     * The in-flight product load; null once it has finished, successfully or not.
     */
    private var loadJob: Job? = null
    /**
     * The last list handed to a load, used by the duplicate check in `loadProducts`.
     */
    private var products: List<InAppProduct>? = null

    protected lateinit var component: BillingComponent
    protected lateinit var scope: CoroutineScope
    protected var activityHolder: ActivityHolder? = null
    internal var pendingCallback: PurchaseTimeoutTask? = null
    protected lateinit var applicationState: LifecycleProvider
    internal lateinit var serviceConnection: BillingServiceConnection
    internal lateinit var productRepository: InAppProductSource
    internal lateinit var purchaseRepository: PurchaseRepository
    internal lateinit var historyRepository: HistoryRepository
    protected lateinit var purchaseProcessor: PurchaseProcessor
    internal lateinit var purchaseNotifier: PurchaseNotifier
    /**
     * Set after a successful product load and consumed by `invalidateProducts`.
     */
    internal var productsPending = false
    /**
     * Set when `purchase` claims the slot; cleared by `onPurchaseSuccess` and `onPurchaseError`.
     */
    internal val purchaseStarted: AtomicBoolean = AtomicBoolean(false)
    /**
     * Created on the first `getHandler` call and bound to the main looper.
     */
    protected val mainHandler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }
    /**
     * Cleared on a new intent and when initiating a purchase fails.
     */
    internal var purchaseInProgress = false
    /**
     * Tracks whether this core opened the progress dialog, so show and hide are not repeated.
     */
    protected var progressDialogShown = false


    private val lifecycleObserver = LifecycleResumeObserver()

    protected lateinit var paidUser: PaidUser
    protected lateinit var tracker: BillingListener
    protected lateinit var preferences: BillingPreferences
    protected lateinit var analytics: AnalyticsTracker

    internal fun getActivity(): FragmentActivity? {
        return activityHolder?.activity
    }

    /**
     * The order matters here. Repositories and the processor are taken from the component before
     * the data sources, which are built from this core, are installed. The processor's callbacks
     * and sources are set before its `initialize` job launches, and the service connection
     * callback is assigned only after `onPlatformLoad`.
     */
    override fun load(arg: Context) {
        FelisErrorReporting.reportBreadcrumb(TAG, "load start")

        appContext = arg.applicationContext

        val component = BillingComponent.instance.also {
            this.component = it
        }

        applicationState = component.applicationState
        scope = component.coroutineScope
        component.appContext
        serviceConnection = component.billingService

        productRepository = component.productRepository
        purchaseRepository = component.purchaseRepository
        historyRepository = component.historyRepository
        purchaseProcessor = component.purchaseProcessor
        purchaseNotifier = component.purchaseNotifier
        paidUser = component.paidUserState
        tracker = component.userStateTracker
        preferences = component.billingPreferences
        analytics = component.analytics

        purchaseRepository.setDataSource(purchaseDataSource(core = this))
        productRepository.loadProducts(productDataSource(core = this))
        historyRepository.historyDataSource = historyDataSource(core = this)

        purchaseProcessor.run {
            onPurchased = processorOnPurchased(core = this@BillingCore)
            onFailed = processorOnFailed(core = this@BillingCore)
            verificationSource = verifyPurchaseRef()
            confirmationSource = confirmPurchaseRef()
            // Kept in `job` so that the first successful `loadProducts` can cancel initialization
            // before processing starts.
            job = scope.launch {
                initialize(processor = this@run)
            }
        }

        onPlatformLoad(arg)

        serviceConnection.callback = ServiceConnectionCallback(core = this)

        applicationState.lifecycle.addObserver(lifecycleObserver)

        FelisErrorReporting.reportBreadcrumb(TAG, "load end")
    }

    override fun purchase(activity: Activity, product: InAppProduct, payload: String?): Boolean {
        // only one purchase may be pending at a time, otherwise false is returned
        val canStart = synchronized(purchaseNotifier.lock) {
            // Within this class the slot is released by `onPurchaseError`, which nulls
            // `pendingPurchase`.
            if (purchaseNotifier.pendingPurchase != null) {
                false
            } else {
                purchaseNotifier.pendingPurchase = product.id
                true
            }
        }
        if (canStart) {
            purchaseStarted.set(true)
            scope.launch {
                // The payload is stored before the flow starts so that `onPurchaseSuccess` can
                // attach it to the saved purchase. Both outcome paths clear it afterwards.
                preferences.savePayload(product.id, payload)
                runCatching {
                    val task = purchaseFlow(product = product, core = this@BillingCore, activity = activity)
                    serviceConnection.execute(task)
                }.onFailure {
                    LoggerProvider.getLogger().error(BillingLog.marker, "error initiating purchase", it)
                    purchaseInProgress = false
                    onPurchaseError(BillingResult.Error(it))
                }
            }

            // `true` means the purchase was started asynchronously, not that it completed.
            return true
        }
        LoggerProvider.getLogger().warn("purchase already in progress, ignore")
        return false
    }

    /**
     * The exception is thrown inside the launched coroutine, so it reaches the scope's exception
     * handling rather than the caller.
     */
    override fun openSubscriptionCenter(activity: Activity, productId: String?) {
        scope.launch {
            throw IllegalStateException("Current billing implementation does not support opening subscription center")
        }
    }

    internal abstract fun launchBillingFlow(
        activity: Activity,
        product: InAppProduct,
        callback: BillingResultCallback<Unit>,
    )

    /**
     * Synchronously clears the started flag and cancels the timeout for this product id. The
     * coroutine then resolves the product to get its type and saves the purchase with its stored
     * payload. The progress dialog is hidden and the payload cleared whether or not saving
     * succeeded.
     */
    protected fun onPurchaseSuccess(purchase: InAppPurchase) {
        purchaseStarted.set(false)

        pendingCallback?.cancelTimeout(getHandler(), purchase.productId)
        pendingCallback = null

        scope.launch {
            val result = runCatching {
                val product = productRepository.getInAppProduct(purchase.productId)
                    ?: throw Exception("product not found for purchase '$purchase'")

                purchaseRepository.savePurchase(
                    purchase,
                    product.type,
                    preferences.getPayload(purchase.productId),
                )
            }
            if (result.isSuccess) {
                // For example, a purchase in state `Pending` is tracked as `OnBuyPending`, and any
                // other state as `OnBuySuccessful`. A null `transactionId` is sent as an empty
                // string. No event is tracked when saving failed.
                val event = if (purchase.state == PurchaseState.Pending) {
                    AnalyticsEvents.OnBuyPending(
                        productId = purchase.productId,
                        paymentRequestInfo = purchase.transactionId.orEmpty(),
                        additionalInfo = purchase.paymentType,
                    )
                } else {
                    AnalyticsEvents.OnBuySuccessful(
                        productId = purchase.productId,
                        paymentRequestInfo = purchase.transactionId.orEmpty(),
                        additionalInfo = purchase.paymentType,
                    )
                }
                analytics.track(event)
            }
            if (result.isFailure) {
                LoggerProvider.getLogger().error(
                    BillingLog.marker,
                    "error while saving purchase for '${purchase.productId}'",
                    result.exceptionOrNull(),
                )
            }

            hideProgressDialog()

            preferences.clearPayload(purchase.productId)
        }
    }

    /**
     * The timeout is cancelled without a product id. Reporting, listener notification and payload
     * cleanup happen only when a pending product id exists.
     */
    internal fun onPurchaseError(failReason: BillingResult) {
        purchaseStarted.set(false)

        pendingCallback?.cancelTimeout(getHandler(), null)
        pendingCallback = null

        scope.launch {
            purchaseNotifier.pendingPurchase?.also { productId ->
                when (failReason) {
                    is BillingResult.Canceled -> {
                        LoggerProvider.getLogger().info(
                            BillingLog.marker,
                            "purchasing '$productId' was cancelled by user",
                        )
                    }

                    is BillingResult.AlreadyOwned -> {
                        LoggerProvider.getLogger().info(
                            BillingLog.marker,
                            "user tried to buy an item that is already owned: id '$productId'",
                        )
                    }

                    is BillingResult.Error -> {
                        LoggerProvider.getLogger().error(
                            BillingLog.marker,
                            "error during purchase of id '$productId'",
                            failReason.exception,
                        )
                    }

                    else -> {
                        // do nothing
                    }
                }
                // Listeners receive `PurchaseUpdate.Failed` only if the product is still known to
                // the repository, and they receive it through `notifyPurchaseCompleted`.
                productRepository.getInAppProduct(productId = productId)?.also { product ->
                    purchaseNotifier.notifyPurchaseCompleted(product.id, Runnable {
                        purchaseNotifier.purchaseListeners.forEachSynchronized {
                            it.onPurchaseUpdate(PurchaseUpdate.Failed(product, failReason))
                        }
                    })
                }
                preferences.clearPayload(productId = productId)
                analytics.track(
                    PurchaseFailedEvent(
                        productId = productId,
                        result = failReason,
                        placementRef = failReason.message,
                    ),
                )
            }
            // Frees the purchase slot even when no product id was pending, so `purchase` can start
            // a new flow.
            purchaseNotifier.pendingPurchase = null

            // An `AlreadyOwned` result suggests local purchase data is stale, so purchases are
            // refreshed for all known products. Refresh errors are swallowed by `runCatching`.
            if (failReason is BillingResult.AlreadyOwned) {
                // refresh purchases if already owned error is encountered
                runCatching {
                    purchaseRepository.refreshPurchases(productRepository.getInAppProducts())
                }
            }

            hideProgressDialog()
        }
    }

    private fun onAppResume() {
        scope.launch {
            invalidateProducts()
            hideProgressDialog()
        }
    }

    /**
     * The flag is cleared before reloading, so one successful load causes at most one reload on
     * resume. For example, a successful load sets it to `true`, the next resume reloads and sets
     * it to `false`, and only another successful load sets it again.
     */
    internal suspend fun invalidateProducts() {
        if (productsPending) {
            productsPending = false
            loadProducts(productRepository.getInAppProducts())
        }
    }

    /**
     * Does nothing when the dialog is already marked as shown or no activity is attached. The flag
     * is set before navigating.
     */
    internal fun showProgressDialog() {
        if (!progressDialogShown) {
            getActivity()?.let { activity ->
                progressDialogShown = true
                activity.getNavigation().navigateToDestination(Destination.ProgressDialog)
            }
        }
    }

    /**
     * Waits until the attached activity reaches `RESUMED` before navigating up. The flag stays
     * `true` unless `navigateUp` returns `true`, so with no activity, or when navigation fails, a
     * later call tries again.
     */
    private suspend fun hideProgressDialog() {
        if (!progressDialogShown) {
            return
        }
        getActivity()?.waitForState(Lifecycle.State.RESUMED)
        progressDialogShown = getActivity()?.getNavigation()?.navigateUp() != true
    }

    /**
     * Supplies the main-looper handler used when cancelling purchase timeouts.
     */
    internal fun getHandler() = mainHandler.value

    internal companion object {
        /**
         * Tag for the error-reporting breadcrumbs written at the start and end of `load`.
         */
        const val TAG = "BillingCore"
    }
}
