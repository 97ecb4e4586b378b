/*
 * Keeps a persisted paid flag in shared preferences and reconciles it from three sources: non-free
 * purchases reported by the purchase notifier, the server config's paying-user value, and a
 * restore step run when products load. A second persisted flag decides whether config may lower
 * the paid state. Purchases set that flag, and each config download resets it from whether any
 * purchase is stored. Whenever the paid flag actually changes, registered listeners are told on
 * the main dispatcher, so callers get updates asynchronously.
 */
package com.ixtenix.felis.billing.core

import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import androidx.core.content.edit
import androidx.lifecycle.Observer
import app.config.ConfigState
import com.ixtenix.felis.billing.api.Billing.PaidStateListener
import com.ixtenix.felis.billing.api.Billing.ProductsLoadedListener
import com.ixtenix.felis.billing.api.Billing.PurchaseUpdateListener
import com.ixtenix.felis.billing.api.ProductSnapshot
import com.ixtenix.felis.billing.api.PurchaseUpdate
import com.ixtenix.felis.billing.core.repository.PurchaseRepository
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.AppBuildType
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.util.addSynchronized
import com.ixtenix.felis.core.util.forEachSynchronized
import com.ixtenix.felis.core.util.removeSynchronized
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.LoggerHolder
import dagger.Lazy as a_2

internal class PaidUserImpl(
    purchaseNotifier: PurchaseNotifier,
    private val config: Config,
    private val purchaseRepository: PurchaseRepository,
    private val paidUserRestore: a_2<PaidUserRestore>,
    private val sharedPreferences: a_2<SharedPreferences>,
    private val environmentInfo: EnvironmentInfo,
    private val scope: CoroutineScope,
    private val mainDispatcher: a_2<CoroutineDispatcher>,
) : PaidUser {

    /**
     * Read and changed only through the synchronized helpers, since notifications iterate it
     * inside launched coroutines.
     */
    private val purchaseListeners = ArrayList<PaidStateListener>()

    private val productsLoadedListener = object : ProductsLoadedListener {
        override fun onProductsLoaded(products: List<ProductSnapshot>) {
            // Restoration runs in a coroutine on the scope, so the notifier's callback returns
            // without waiting for it.
            scope.launch {
                paidUserRestore.get().restorePaidUser(products)
            }
        }
    }

    private val purchaseUpdateListener = object : PurchaseUpdateListener {
        override fun onPurchaseUpdate(update: PurchaseUpdate) {
            when (update) {
                is PurchaseUpdate.Purchased -> {
                    // Free purchases leave both flags untouched.
                    if (!update.purchase.isFree()) {
                        // Listeners hear only a real false-to-true change, so a purchase by a user
                        // who is already paid notifies nobody.
                        if (sharedPreferences.get().getBoolean(PAID_USER, false) != true) {
                            sharedPreferences.get().edit {
                                putBoolean(PAID_USER, true)
                            }

                            scope.launch(mainDispatcher.get()) {
                                purchaseListeners.forEachSynchronized { it.onPaidStateChanged(true) }
                            }
                        }

                        // Set even when the user was already paid, so a later config reporting
                        // payingUser false cannot clear the status this purchase granted.
                        sharedPreferences.get().edit {
                            putBoolean(IGNORE_SERVER_CONFIG_EVENTS, true)
                        }
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * States other than Downloading and Ready are ignored. Each handled state launches its own
     * coroutine, so the two kinds of work are not ordered by the sequence of states.
     */
    internal val liveConfigObserver = Observer<ConfigState> { configState ->
        when (configState) {
            ConfigState.Downloading -> {
                scope.launch {
                    onConfigDownloadStarted()
                }
            }
            ConfigState.Ready -> {
                scope.launch {
                    updateValueFromConfig()
                }
            }
            else -> Unit
        }
    }

    private suspend fun onConfigDownloadStarted() {
        // The ignore flag follows whether any purchase is stored. Users with stored purchases keep
        // config from downgrading them, while users without them let config decide.
        val isFirstSession = purchaseRepository.hasPurchases()
        sharedPreferences.get().edit {
            putBoolean(IGNORE_SERVER_CONFIG_EVENTS, isFirstSession)
        }

        // While config updates are ignored, non-release builds log the stored purchases.
        if (sharedPreferences.get().getBoolean(IGNORE_SERVER_CONFIG_EVENTS, false) &&
            environmentInfo.appBuildType != AppBuildType.RELEASE) {
            val logger = LoggerHolder.logger
            logger.warn(BillingLog.marker, "**** No paid status set to user! ****")
            purchaseRepository.getAllPurchases().forEach{
                logger.warn(BillingLog.marker, "Purchase: $it")
            }
        }
    }

    private suspend fun updateValueFromConfig() {
        val paidUser = config.getCountryInfo()?.payingUser

        // With the ignore flag set, only a true value gets past this check. For example, ignore
        // true and payingUser false returns here and the user stays paid, while ignore false with
        // payingUser false clears the paid flag below.
        if (sharedPreferences.get().getBoolean(IGNORE_SERVER_CONFIG_EVENTS, false) && paidUser != true) {
            return
        }

        // A missing country info or payingUser leaves the stored flag as it is.
        if (paidUser != null) {
            if (sharedPreferences.get().getBoolean(PAID_USER, false) != paidUser) {

                sharedPreferences.get().edit {
                    putBoolean(PAID_USER, paidUser)
                }

                // Listeners are notified only when the stored value differed, and only after the
                // write, so isPaid already returns the new value when they run.
                scope.launch(mainDispatcher.get()) {
                    purchaseListeners.forEachSynchronized { it.onPaidStateChanged(paidUser) }
                }
            }
        }
    }

    override fun addPurchaseListener(listener: PaidStateListener) {
        purchaseListeners.addSynchronized(listener)
    }

    override fun removePurchaseListener(listener: PaidStateListener) {
        purchaseListeners.removeSynchronized(listener)
    }

    /**
     * Returns false until a purchase or config has set the flag.
     */
    override fun isPaid(): Boolean {
        return sharedPreferences.get().getBoolean(PAID_USER, false)
    }

    /**
     * Besides registering the listeners, this starts an initial reconcile against the current
     * config, so the stored flag follows config without waiting for a Ready state.
     */
    init {
        config.liveConfig.observeForever(liveConfigObserver) // creates memory leak
        purchaseNotifier.billingListeners.addSynchronized(productsLoadedListener)
        purchaseNotifier.purchaseListeners.addSynchronized(purchaseUpdateListener)

        scope.launch {
            updateValueFromConfig()
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal companion object {
        /**
         * Preference keys for the paid flag and for the flag that blocks config from lowering it.
         */
        private const val PAID_USER = "PaidUser.isPaidUser"
        private const val IGNORE_SERVER_CONFIG_EVENTS = "PaidUser.ignoreConfigUpdate"
    }
}
