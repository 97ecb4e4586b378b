/*
 * Abstract set of billing dependencies, covering product loading, purchase processing,
 * repositories, preferences, analytics, context and a coroutine scope, reachable through a static
 * instance. Because the instance is lateinit, it must be assigned before its first read, or Kotlin
 * throws UninitializedPropertyAccessException.
 */
package app.billing3

import android.content.Context
import app.di3.LifecycleProvider
import com.ixtenix.felis.billing.core.BillingListener
import com.ixtenix.felis.billing.core.BillingPreferences
import com.ixtenix.felis.billing.core.BillingServiceConnection
import com.ixtenix.felis.billing.core.LoadProductsTask
import com.ixtenix.felis.billing.core.PaidUser
import com.ixtenix.felis.billing.core.PurchaseNotifier
import com.ixtenix.felis.billing.core.PurchaseProcessor
import com.ixtenix.felis.billing.core.repository.HistoryRepository
import com.ixtenix.felis.billing.core.repository.InAppProductSource
import com.ixtenix.felis.billing.core.repository.PurchaseRepository
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope

abstract class BillingComponent {
    abstract val loadProductsTask: LoadProductsTask

    abstract val purchaseProcessor: PurchaseProcessor

    // What BillingCore takes from the component when it loads.
    abstract val applicationState: LifecycleProvider

    abstract val coroutineScope: CoroutineScope

    abstract val appContext: Context

    abstract val billingService: BillingServiceConnection

    abstract val productRepository: InAppProductSource

    abstract val purchaseRepository: PurchaseRepository

    abstract val historyRepository: HistoryRepository

    abstract val purchaseNotifier: PurchaseNotifier

    abstract val paidUserState: PaidUser

    abstract val userStateTracker: BillingListener

    abstract val billingPreferences: BillingPreferences

    abstract val analytics: AnalyticsTracker

    companion object {
        /**
         * Any code can assign this, and a later assignment replaces the component for every reader
         * that comes after it.
         */
        lateinit var instance: BillingComponent
    }
}
