/*
 * Abstract BillingCore subclass that wires its dependencies from the application component in
 * onPlatformLoad, which must run before product loading, verification tracking or preference
 * access because those fields are lateinit. Product details come from a repository on the shared
 * coroutine scope, connection requests go to a player authorizer, and verification requests go to
 * the verification repository from the billing component. A purchase-update listener registered
 * during loading forwards refunded updates into onPurchaseVerified, which tracks an analytics
 * purchase event when the purchase carries valid verification data.
 */
package com.ixtenix.felis.billing.china

import android.content.Context
import app.di.AppComponent
import app.di.FelisComponentImpl
import com.ixtenix.felis.authentication.AuthenticationHolder
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.api.PurchaseUpdate
import com.ixtenix.felis.billing.china.repository.ProductRepository
import com.ixtenix.felis.billing.china.repository.ProductRepositoryImpl
import com.ixtenix.felis.billing.core.BillingConnectionListener
import com.ixtenix.felis.billing.core.BillingCore
import com.ixtenix.felis.billing.core.BillingResultCallback
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import app.billing3.BillingComponent
import app.billing3.BillingComponentImpl
import dagger.internal.DoubleCheck as b_2
import app.billing.auth.DefaultPlayerAuthorizer
import app.billing.auth.PlayerAuthorizer
import analytics.events2.Event
import injection.BillingChinaComponentImpl
import billing.InAppPurchase
import receipts.PurchaseVerificationRequest
import java.io.IOException
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class BillingChina : BillingCore() {

    protected lateinit var environmentConnection: PlayerAuthorizer

    internal lateinit var chinaProductRepository: ProductRepository
    lateinit var chinaPreferences: BillingPreferences


    override fun loadProductDetails(
        products: List<InAppProduct>,
        listener: BillingResultCallback<List<InAppProductDetails>>
    ) {
        // Runs on the scope set in onPlatformLoad; IO failures go to the listener's onError, while
        // any other exception is rethrown inside the coroutine and never reaches the listener.
        scope.launch {
            val result = runCatching { chinaProductRepository.loadProductDetails(products) }
            result.onSuccess(listener::onSuccess)
            result.onFailure { exception ->
                when (exception) {
                    is IOException -> listener.onError(exception)
                    else -> throw exception
                }
            }
        }
    }

    override fun onPlatformLoad(context: Context) {
        val component = AppComponent.getInstance()
        val chinaComponent = BillingChinaComponentImpl(component)
        // The scope must be assigned before anything in this class launches, since both
        // loadProductDetails and the update listener use it.
        scope = component.coroutineScope
        val appContext = Objects.requireNonNull(
            (component as FelisComponentImpl).context,
            "Cannot return null from a non-@Nullable component method"
        )
        val jsonParser = Objects.requireNonNull(component.jsonParser, "Cannot return null from a non-@Nullable component method")
        val dispatcher = Objects.requireNonNull(component.getDefaultDispatcher(), "Cannot return null from a non-@Nullable component method")
        chinaProductRepository = ProductRepositoryImpl(appContext, jsonParser, dispatcher)
        environmentConnection = DefaultPlayerAuthorizer()
        val preferencesParser = Objects.requireNonNull(component.jsonParser, "Cannot return null from a non-@Nullable component method")
        // Shared preferences are resolved lazily through the component's provider
        chinaPreferences = BillingPreferencesImpl(
            preferencesParser,
            b_2.provider(chinaComponent.sharedPreferencesProvider)
        )
        analytics = Objects.requireNonNull(component.analytics, "Cannot return null from a non-@Nullable component method")
        // Registers the listener so refunded updates reach onPurchaseVerified; the listener is a
        // property initialized at construction, so it is already set here.
        addStateListener(purchaseUpdateListener)
    }

    override fun addConnectionListener(listener: BillingConnectionListener) {
        // Connection listeners are not stored here; each one is passed straight to the authorizer.
        environmentConnection.authorize(listener)
    }

    override fun createPurchaseVerificationData(
        productDetails: InAppProductDetails,
        purchase: InAppPurchase,
        s: String?,
        callback: BillingResultCallback<Purchase.PurchaseVerificationData>
    ) {
        // Bundles the product details, purchase and the order id from s into one request with a
        // constant transaction id string; the callback is handed unchanged to the verification
        // repository, which reports the result.
        val verifyRequest = PurchaseVerificationRequest.Builder().apply {
            this.productDetails = productDetails
            this.purchase = purchase
            this.orderId = s
            this.transactionId = "VALID"
        }.build()

        (BillingComponent.instance as BillingComponentImpl)
            .verificationRepositoryProvider.get()
            .verifyPurchase(verifyRequest, callback)
    }

    private val purchaseUpdateListener = object : Billing.PurchaseUpdateListener {
        override fun onPurchaseUpdate(update: PurchaseUpdate) {
            scope.launch {
                // Only Refunded updates are acted on; every other kind is ignored by this
                // listener.
                if (update is PurchaseUpdate.Refunded) {
                    this@BillingChina.onPurchaseVerified(update.product.id, update.purchase)
                }
            }
        }
    }

    private suspend fun onPurchaseVerified(productId: String, purchase: Purchase) {
        val data = purchase.getVerificationData()
        // Missing or invalid verification data ends the call without tracking anything.
        if (data == null || !data.isValid) {
            return
        }
        val chinaProductData = chinaProductRepository.getChinaProductDetailsById(productId)
        // A missing player id becomes an empty account id rather than skipping the event.
        val playerId = AuthenticationHolder.getPlayerId().orEmpty()
        // Price is sent in cents, and the currency comes from the product details returned by the
        // repository lookup for this id.
        analytics.track(
            Event.AccountPurchase(
                accountId = playerId,
                itemId = chinaProductData.uuid,
                itemName = chinaProductData.title,
                itemDescription = chinaProductData.originalDescription,
                itemDisplayDescription = chinaProductData.description,
                itemPrice = chinaProductData.priceCents,
                transactionId = purchase.getTransactionId(),
                currency = chinaProductData.details.currency
            )
        )
    }

}
