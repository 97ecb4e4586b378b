/*
 * Connects the shared China billing flow to a Xiaomi purchaser, a purchase repository and a
 * verification repository. onPlatformLoad must run first, because it assigns every lateinit field
 * here and the inherited repository, preferences, analytics and scope that the other overrides
 * read. A purchase runs in a coroutine on the inherited scope: product details are fetched and the
 * purchaser runs. The outcome goes to onPurchaseSuccess or onPurchaseError, and then the first
 * pending purchase is removed from preferences. Restoring merges saved and pending purchases, and
 * verification sends a JSON signature with the request.
 */
package com.ixtenix.felis.billing.mi

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import app.billing.mapToInAppPurchase
import app.billing4.ChinaPurchaser
import app.billing4.MiChinaPurchaser
import app.billing.auth.DefaultPlayerAuthorizer
import app.defaults.PrefsComponent
import app.defaults.RepositoryProvider
import app.di.AppComponent
import billing.InAppPurchase
import receipts.PurchaseVerificationRequest
import com.ixtenix.felis.authentication.AuthenticationHolder
import com.ixtenix.felis.billing.api.BillingResult
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.china.BillingChina
import com.ixtenix.felis.billing.china.BillingPreferencesImpl
import com.ixtenix.felis.billing.china.repository.ProductRepositoryImpl
import com.ixtenix.felis.billing.core.BillingResultCallback
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.repository.VerificationRepository
import com.ixtenix.felis.billing.mi.repository.PurchaseRepository
import com.ixtenix.felis.billing.mi.repository.PurchaseRepositoryImpl
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.hankislands.mi.R
import dagger.internal.DoubleCheck
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class XiaomiBilling : BillingChina() {

    /**
     * Assigned in onPlatformLoad, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var billingFlow: ChinaPurchaser
    lateinit var miPurchaseRepository: PurchaseRepository
    lateinit var verificationRepository: Provider<VerificationRepository>
    lateinit var jsonParser: JsonParser
    private lateinit var mainScope: CoroutineScope

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun launchBillingFlow(
            activity: Activity,
            product: InAppProduct,
            listener: BillingResultCallback<Unit>) {
        // The listener gets success as soon as the coroutine starts, so it only learns that the
        // flow began. The purchase outcome is routed through onPurchaseSuccess or onPurchaseError
        // instead.
        scope.launch {
            listener.onSuccess(Unit)
            // Any throwable from the product lookup or from the purchaser is caught here and
            // becomes a BillingResult.Error, so it does not escape the coroutine.
            runCatching {
                chinaProductRepository
                        .getChinaProductDetails(product)
                        .let {
                            billingFlow.purchase(activity, it, chinaPreferences)
                        }
            }.let { purchaseResult ->
                purchaseResult.onSuccess {
                    onPurchaseSuccess(it)
                }.onFailure {
                    onPurchaseError(BillingResult.Error(it))
                }
            }

            // Remove the pending purchase once the flow has finished (successful or not).
            chinaPreferences.removeFirstPendingPurchase()
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun loadPurchases(
            savedPurchases: List<InAppPurchase>,
            listener: BillingResultCallback<List<InAppPurchase>>) {
        scope.launch {

            runCatching {
                // Pending purchases are converted and appended after the saved ones, with no
                // de-duplication. For example, 2 saved and 1 pending give 3 entries to the
                // repository.
                val purchases = savedPurchases + chinaPreferences.getPendingPurchases().map { it.mapToInAppPurchase() }

                miPurchaseRepository.loadPurchases(purchases)
            }.onSuccess {
                listener.onSuccess(it)
            }.onFailure {
                listener.onError(it)
            }

            // Clear after process is finished (successful or not).
            chinaPreferences.clearAll()
        }
    }

    /**
     * Sets up the billing dependencies from the core component.
     */
    override fun onPlatformLoad(context: Context) {
        super.onPlatformLoad(context)

        val appComponent = AppComponent.create()
        val prefsComponent = PrefsComponent(appComponent)

        mainScope = appComponent.mainDispatcherWrapper

        val appContext = appComponent.context

        val jsonParser = appComponent.jsonParser
        val defaultDispatcher = appComponent.defaultDispatcher
        chinaProductRepository = ProductRepositoryImpl(appContext, jsonParser, defaultDispatcher)

        environmentConnection = DefaultPlayerAuthorizer()

        val jsonParserPrefs = appComponent.jsonParser
        // DoubleCheck.provider creates the SharedPreferences on the first get() and returns that
        // same instance after that.
        val prefs = DoubleCheck.provider<SharedPreferences>(prefsComponent.prefsProvider)
        chinaPreferences = BillingPreferencesImpl(jsonParserPrefs, prefs)

        analytics = appComponent.analytics

        // Both launchBillingFlow and loadPurchases launch on this scope, which is read from the
        // same mainDispatcherWrapper property as mainScope.
        scope = appComponent.mainDispatcherWrapper
        val jsonParser1 = appComponent.jsonParser
        val environmentInfo = appComponent.environmentInfo
        billingFlow = MiChinaPurchaser(jsonParser1, environmentInfo)

        val ioDispatcher = appComponent.ioDispatcher
        miPurchaseRepository = PurchaseRepositoryImpl(ioDispatcher)

        // The wrapper creates the verification repository once, on the first get() in
        // createPurchaseVerificationData, and reuses it for later verifications.
        verificationRepository = DoubleCheck.provider<VerificationRepository>(RepositoryProvider.InstanceHolder.INSTANCE as dagger.internal.Provider<VerificationRepository>)

        val jsonParser2 = appComponent.jsonParser
        this.jsonParser = jsonParser2
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun createPurchaseVerificationData(
            productDetails: InAppProductDetails,
            purchase: InAppPurchase,
            orderId: String?,
            listener: BillingResultCallback<Purchase.PurchaseVerificationData>) {

        // The signature is a JSON object with three keys. removePrefix strips "mi_" only when the
        // string starts with it, so "mi_abc" becomes "abc" and "abc" stays "abc". appContext!!
        // throws if the base class has not set a context.
        val signature = jsonParser.toJson(
                Map::class.java,
            mapOf(
                    "cpOrderId" to purchase.transactionId,
                    "appId" to appContext!!.getString(R.string.felis_mi_app_id).removePrefix("mi_"),
                    "uid" to AuthenticationHolder.getPlayerId())
        )

        // orderId may be null and is passed on unchanged. The repository reports its result
        // straight to the caller's listener.
        val request = PurchaseVerificationRequest.Builder().apply {
                this.productDetails = productDetails
                this.purchase = purchase
                this.orderId = orderId
                this.signature = signature
        }.build()

        verificationRepository.get().verifyPurchase(request, listener)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun acknowledgePurchase(
            product: InAppProduct,
            purchase: InAppPurchase,
            listener: BillingResultCallback<Unit>) {

        // The result of reportOrder is neither awaited nor checked here, so the listener always
        // receives success once the call returns.
        miPurchaseRepository.reportOrder(purchase)

        listener.onSuccess(Unit)
    }
}
