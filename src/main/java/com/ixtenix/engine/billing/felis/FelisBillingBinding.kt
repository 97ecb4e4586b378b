/*
 * Connects a Billing instance to the game engine. It registers three listeners while the lifecycle
 * is created, turns product loads, purchase updates and paid-state changes into JSON messages for
 * the engine's "NativeInterface" receiver, and records purchase analytics. Engine calls come in
 * through the BillingBinding overrides. startLoadingStoreDataWithType fills inAppProducts and asks
 * billing to load those products, and the products-loaded listener then fills storeProducts with
 * priced snapshots. startBuying and confirmPurchaseProcessed look products up in those lists; when
 * an id is not there, they guess a type from the id and use a price of 0.0. Work runs in
 * coroutines on the given scope, and each list is guarded by synchronizing on itself.
 */
package com.ixtenix.engine.billing.felis

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.billing.message.OnBuyCompleteMessage
import com.ixtenix.engine.billing.message.OnBuyPendingMessage
import com.ixtenix.engine.billing.message.OnStoreDataLoadMessage
import com.ixtenix.engine.billing.message.Product
import com.ixtenix.engine.billing.message.ProductType
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.aas.AntiAddiction
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.BillingResult
import com.ixtenix.felis.billing.api.ConsumableProduct
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProduct.InAppProductType
import com.ixtenix.felis.billing.api.ProductSnapshot
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.api.PurchaseUpdate
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.errorreporting.FelisErrorReportingBreadcrumbType
import com.squareup.moshi.Types
import app.debug.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import analytics.events2.Event

/**
 * activity is used for purchases and the subscription center; when anti-addiction blocks a
 * purchase it is cast to FragmentActivity, so it must be one in that case.
 */
class FelisBillingBinding(
    lifecycle: Lifecycle,
    private val activity: Activity,
    private val scope: CoroutineScope,
    private val billing: Billing,
    private val engineMessenger: EngineMessenger,
    private val analytics: AnalyticsTracker,
    private val antiAddiction: AntiAddiction,
    private val mainDispatcher: CoroutineDispatcher,
    private val jsonParser: JsonParser
) : BillingBinding, DefaultLifecycleObserver {

    /**
     * Products the engine asked to load, with their declared types; startBuying and
     * confirmPurchaseProcessed search it by id, and each store-data request replaces its whole
     * content.
     */
    private val inAppProducts = mutableListOf<InAppProduct>()
    /**
     * Snapshots from the latest product load; only their price is read, by startBuying for the
     * anti-addiction checks, and each load replaces the whole list.
     */
    private val storeProducts = mutableListOf<ProductSnapshot>()

    init {
        // Registering here is what makes onCreate and onDestroy attach and detach the billing
        // listeners.
        lifecycle.addObserver(this)
    }

    private val productsLoadedListener = object : Billing.ProductsLoadedListener {

        // Existing purchases are reported to the engine only on the first load
        private var initialLoad: Boolean = true

        // Every load is forwarded as one JSON array; subscribed is true or false only for
        // subscriptions and null for other types, while pendingPurchase is false whenever no
        // purchase is attached.
        override fun onProductsLoaded(products: List<ProductSnapshot>) {
            scope.launch {
                // The list is cleared and refilled under its own lock, so startBuying never reads
                // a half-replaced list.
                synchronized(storeProducts) {
                    storeProducts.clear()
                    storeProducts.addAll(products)
                }

                val loadedMessages = products.map {
                    OnStoreDataLoadMessage(
                        identifier = it.id,
                        description = it.description,
                        originalPrice = it.originalPrice?.toFloat(),
                        title = it.title,
                        price = it.price?.toFloat(),
                        priceCurrencyCode = it.priceCurrencyCode,
                        subscribed = if (it.type == InAppProductType.Subscription) it.purchase?.state == Purchase.PurchaseState.Purchased else null,
                        pendingPurchase = it.purchase?.state == Purchase.PurchaseState.Pending
                    )
                }

                engineMessenger.sendMessage(
                    "NativeInterface",
                    "_OnStoreDataLoad",
                    jsonParser.toJson(
                        Types.newParameterizedType(
                            List::class.java,
                            OnStoreDataLoadMessage::class.java
                        ), loadedMessages
                    )
                )

                // The flag is flipped before the loop, so later loads only refresh store data and
                // never resend purchase messages.
                if (initialLoad) {
                    initialLoad = false
                    products.forEach {
                        if (it.purchase != null) {
                            if (it.purchase!!.state == Purchase.PurchaseState.Pending) sendBuyPendingMessage(
                                it.id
                            ) else if (it.purchase!!.state == Purchase.PurchaseState.Purchased) {
                                // A purchased product is reported as complete unless it is a
                                // consumable whose purchase is already confirmed. Example: a
                                // confirmed consumable only gets revenue tracking, an unconfirmed
                                // one gets both, and a purchased non-consumable or subscription
                                // gets _OnBuyComplete either way.
                                if (!it.purchase!!.isConfirmed() || it.type != InAppProductType.Consumable)
                                    sendBuyCompleteMessage(it)
                                // Only consumables get revenue tracking on the first load, and
                                // trackPurchaseRevenue sends nothing unless the verification data
                                // is valid.
                                if (it.type == InAppProductType.Consumable) it.purchase?.let { purchase ->
                                    trackPurchaseRevenue(
                                        it.id,
                                        purchase
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private val paidUserChangedListener = object : Billing.PaidStateListener {
        // The engine receives the flag as the text "true" or "false".
        override fun onPaidStateChanged(paidUser: Boolean) {
            scope.launch {
                engineMessenger.sendMessage(
                    "NativeInterface",
                    "_OnPaidUserStatusChanged",
                    paidUser.toString()
                )
            }
        }
    }

    private val purchaseUpdateListener: Billing.PurchaseUpdateListener =
        object : Billing.PurchaseUpdateListener {
            override fun onPurchaseUpdate(update: PurchaseUpdate) {
                scope.launch {
                    // Purchased updates are sent only when the product is a ProductSnapshot; any
                    // other product object produces no message.
                    when (update) {
                        is PurchaseUpdate.Pending -> {
                            // Pending purchases carry only the product id, the same message the
                            // first load sends for pending purchases.
                            sendBuyPendingMessage(update.product.id)
                        }

                        is PurchaseUpdate.Purchased -> {
                            (update.product as? ProductSnapshot)?.let { sendBuyCompleteMessage(it) }
                        }

                        is PurchaseUpdate.Failed -> {
                            // The payload is a one-entry map from product id to "CANCELED" for a
                            // Canceled result and "FAILURE" for any other reason, for example
                            // {"coins_100":"FAILURE"}; startBuying builds the same shape.
                            engineMessenger.sendMessage(
                                "NativeInterface",
                                "_OnBuyFail",
                                jsonParser.toJson(
                                    Types.newParameterizedType(
                                        Map::class.java,
                                        String::class.java,
                                        String::class.java
                                    ),
                                    mapOf(
                                        update.product.id to when (update.reason) {
                                            is BillingResult.Canceled -> "CANCELED"
                                            else -> "FAILURE"
                                        }
                                    )
                                )
                            )
                        }

                        is PurchaseUpdate.Acknowledged -> {
                            // Revenue for newly acknowledged purchases goes through the same
                            // verification check as on the first load.
                            trackPurchaseRevenue(update.product.id, update.purchase)
                        }

                        is PurchaseUpdate.Refunded -> {
                            // Refunds of consumables and subscriptions produce no engine message.
                            if (update.product.type == InAppProductType.NonConsumable)
                                engineMessenger.sendMessage(
                                    "NativeInterface",
                                    "_OnIapRefundReceived",
                                    update.product.id
                                )
                        }

                        else -> {
                            // Any other update kind only logs and sends nothing to the engine.
                            Log.d()
                        }
                    }
                }
            }
        }

    /**
     * The JSON holds just the product id.
     */
    private fun sendBuyPendingMessage(productId: String) {
        engineMessenger.sendMessage(
            "NativeInterface",
            "_OnBuyPending",
            jsonParser.toJson(
                OnBuyPendingMessage::class.java, OnBuyPendingMessage(
                    productId
                )
            )
        )
    }

    /**
     * The PurchaseSuccess event is always tracked, falling back to a price of 0.0 and an empty
     * currency when the snapshot lacks them.
     */
    private fun sendBuyCompleteMessage(details: ProductSnapshot) {
        val productId = details.id
        val price = details.price ?: 0.0
        val currency = details.priceCurrencyCode ?: ""
        analytics.track(Event.PurchaseSuccess(productId, price, currency))
        // Price and currency are only sent when both are known
        val finalPrice = details.price?.let { price ->
            details.priceCurrencyCode?.let {
                // Example: price 1.99 with "USD" gives (1.99f, "USD"); if either value is null,
                // both price and currency are sent as null.
                Pair(
                    price.toFloat(),
                    it
                )
            }
        }

        // The order id is empty when there is no purchase or no transaction id.
        val orderId = details.purchase?.getTransactionId() ?: ""
        val completePurchase = OnBuyCompleteMessage(
            identifier = productId,
            orderId = orderId,
            price = finalPrice?.first,
            currency = finalPrice?.second
        )
        engineMessenger.sendMessage(
            "NativeInterface",
            "_OnBuyComplete",
            jsonParser.toJson(OnBuyCompleteMessage::class.java, completePurchase)
        )
    }

    /**
     * Amount and currency come from the purchase's verification data, not the snapshot price; no
     * event is tracked when that data is missing or not valid.
     */
    private fun trackPurchaseRevenue(productId: String, purchase: Purchase) {
        val priceInfo = purchase.getVerificationData()?.takeIf { it.isValid }?.purchasePrice
        if (priceInfo != null) {
            analytics.track(
                Event.PurchaseVerified(productId, priceInfo.amount, priceInfo.currency)
            )
        }
    }

    override fun confirmPurchaseProcessed(iapId: String, extra: String?) {
        scope.launch {
            // The breadcrumb is recorded before the lookup, so it appears even for ids that were
            // never loaded.
            FelisErrorReporting.reportBreadcrumbWithMetadata(
                "confirmPurchaseProcessed",
                mapOf(
                    "iapId" to iapId
                ),
                FelisErrorReportingBreadcrumbType.Manual
            )
            // Unknown products get a type guessed from their id
            val p = (synchronized(inAppProducts) { inAppProducts.firstOrNull { it.id == iapId } }
                ?: ConsumableProduct(
                    iapId,
                    if (iapId.contains("subscription")) InAppProductType.Subscription
                    else if (iapId.contains("infinite") ||
                        iapId.contains("unlock") ||
                        iapId.contains("upgrade") ||
                        iapId.contains("character") ||
                        iapId.contains("double") ||
                        iapId.contains("puzzles") ||
                        (iapId.contains("unlimited") && !iapId.contains("_")) ||
                        iapId.contains("build") ||
                        iapId.contains("removeads")
                    )
                        InAppProductType.NonConsumable
                    else InAppProductType.Consumable
                ))
            // The fallback type follows the same rule as startBuying. "subscription" is checked
            // first, then any listed keyword, where "unlimited" counts only in ids with no
            // underscore. Example: "unlimitedlives" becomes NonConsumable, "unlimited_lives"
            // Consumable and "vip_subscription_unlock" Subscription.
            billing.confirmPurchase(p)
        }
    }

    override fun confirmPurchaseProcessed(iapId: String) {
        // Delegates with no extra value.
        confirmPurchaseProcessed(iapId, null)
    }

    override fun isPaidUser() = billing.isPaidUser()

    override fun isStoreAvailable() = billing.isAvailable

    override fun isSubscriptionCenterAvailable() = billing.isSubscriptionCenterAvailable

    /**
     * The three listeners stay attached from here until onDestroy, so callbacks only reach the
     * engine in that window.
     */
    override fun onCreate(owner: LifecycleOwner) {
        billing.addPurchaseListener(productsLoadedListener)
        billing.addStateListener(purchaseUpdateListener)
        billing.addPaidStateListener(paidUserChangedListener)
    }

    /**
     * The same listener instances are removed, which needs the fields to keep their identity for
     * the binding's lifetime.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        billing.removePurchaseListener(productsLoadedListener)
        billing.removeStateListener(purchaseUpdateListener)
        billing.removePaidStateListener(paidUserChangedListener)
    }

    override fun openSubscriptionCenter(source: String?) {
        // source is passed through unchanged and may be null.
        billing.openSubscriptionCenter(activity, source)
    }

    override fun startBuying(iapId: String) {
        // Delegates with no developer payload.
        startBuying(iapId, null)
    }

    /**
     * The JSON must be a list of Product; on a parse failure or a null result the failure is only
     * logged, both lists stay untouched and billing is asked to load nothing.
     */
    override fun startLoadingStoreDataWithType(json: String) {
        scope.launch {
            kotlin.runCatching {
                // checkNotNull turns a null parse result into a failed Result instead of an empty
                // list.
                checkNotNull(
                    jsonParser.fromJson<List<Product>>(
                        Types.newParameterizedType(
                            List::class.java,
                            Product::class.java
                        ), json
                    )
                )
            }.also {
                if (it.isFailure) {
                    Log.d()
                }
                if (it.isSuccess) {
                    val list: List<Product> = it.getOrThrow()
                    // One hard-coded product id is always dropped, and the engine's type enum is
                    // mapped one to one onto the billing type.
                    val products = list.mapNotNull { product ->
                        if (product.id != "com.ixtenix.mytalkinghank.unlock.fireman") {
                            ConsumableProduct(
                                product.id, when (product.type) {
                                    ProductType.NonConsumable -> InAppProduct.InAppProductType.NonConsumable
                                    ProductType.Consumable -> InAppProduct.InAppProductType.Consumable
                                    ProductType.Subscription -> InAppProduct.InAppProductType.Subscription
                                    else -> error("invalid product type")
                                }
                            )
                        } else
                            null
                    }
                    // The list is replaced before loading, so lookups during the load already see
                    // the new products.
                    synchronized(inAppProducts) {
                        inAppProducts.clear()
                        inAppProducts.addAll(products)
                    }
                    // Results arrive later through productsLoadedListener, which then fills
                    // storeProducts.
                    billing.loadProducts(products)
                }
            }
        }
    }

    /**
     * A PurchasePayload JSON is built only when typeId and configJson are both non-null; otherwise
     * the payload is null. The delegate launches its own coroutine.
     */
    override fun startBuying(iapId: String, typeId: String?, configJson: String?) {
        scope.launch {
            startBuying(iapId, typeId?.let { _ ->
                configJson?.let { _ ->
                    jsonParser.toJson(
                        PurchasePayload::class.java,
                        PurchasePayload(typeId, configJson)
                    )
                }
            })
        }
    }

    override fun startBuying(iapId: String, developerPayload: String?) {
        scope.launch {
            // A product missing from the loaded list gets a type guessed from its id by the same
            // keyword rule as confirmPurchaseProcessed.
            val p = synchronized(inAppProducts) { inAppProducts.firstOrNull { it.id == iapId } }
                ?: ConsumableProduct(
                    iapId,
                    if (iapId.contains("subscription")) InAppProductType.Subscription
                    else if (iapId.contains("infinite") ||
                        iapId.contains("unlock") ||
                        iapId.contains("upgrade") ||
                        iapId.contains("character") ||
                        iapId.contains("double") ||
                        iapId.contains("puzzles") ||
                        (iapId.contains("unlimited") && !iapId.contains("_"))
                        || iapId.contains("build")
                        || iapId.contains("removeads")
                    )
                        InAppProductType.NonConsumable
                    else InAppProductType.Consumable
                )
            // The price is 0.0 when no snapshot matches or the snapshot has no price, and both
            // limit checks use that value.
            val price = synchronized(storeProducts) { storeProducts.firstOrNull { it.id == iapId } }
                ?.price ?: 0.0
            val reachedLimit = antiAddiction.hasReachedMonthlyLimit(price)
            val itemExceedsLimit = antiAddiction.isItemPriceExceedingLimit(price)

            // When a limit is hit, the engine first gets a failure message and then anti-addiction
            // handles the attempt; billing is not called.
            if (reachedLimit || itemExceedsLimit) {
                Log.d()
                // The reason is fixed to Canceled, so the message built from it always reads
                // "CANCELED".
                val failed = PurchaseUpdate.Failed(p, BillingResult.Canceled)

                engineMessenger.sendMessage(
                    "NativeInterface",
                    "_OnBuyFail",
                    jsonParser.toJson(
                        Types.newParameterizedType(
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        ),
                        mapOf(
                            failed.product.id to when (failed.reason) {
                                is BillingResult.Canceled -> "CANCELED"
                                else -> "FAILURE"
                            }
                        )
                    )
                )

                // This runs on mainDispatcher, and the cast throws ClassCastException if the
                // activity is not a FragmentActivity.
                withContext(mainDispatcher) {
                    antiAddiction.onPurchaseAttempt(
                        activity as FragmentActivity,
                        itemExceedsLimit,
                        iapId
                    )
                }
            } else {
                FelisErrorReporting.reportBreadcrumbWithMetadata(
                    "startBuying",
                    mapOf(
                        "iapId" to iapId
                    ),
                    FelisErrorReportingBreadcrumbType.Manual
                )
                // The outcome comes back later through purchaseUpdateListener as a Pending,
                // Purchased or Failed update.
                billing.purchase(activity, p, developerPayload)
            }
        }
    }
}
