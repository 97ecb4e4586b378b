/*
 * Forwards every call to one lazily found implementation and gives a fixed answer when there is
 * none. The limit checks answer false, adulthood answers true, nullable calls return null and the
 * showing calls do nothing. No state besides that implementation is kept, and it is resolved once
 * for the life of the process.
 */
package com.ixtenix.felis.aas

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.setup.SingletonFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's anti-addiction entry point. It forwards to the implementation registered through
 * ServiceLoader; without one there are no limits: nothing is blocked, the user counts as adult,
 * and the dialogs are not shown.
 */
object FelisAntiAddiction : AntiAddiction {

    /**
     * The lookup runs on the first forwarded call, under lazy's default lock, and its result is
     * reused even when it is null, since the nullable cast lets a null factory result through.
     */
    private val implementation: AntiAddiction? by lazy { SingletonFactory.antiAddiction() as AntiAddiction? }

    override suspend fun getUserData(): AntiAddiction.UserData? = implementation?.getUserData()

    /**
     * False without an implementation, so the limit is always reported as not reached.
     */
    override suspend fun hasReachedMonthlyLimit(price: Double): Boolean =
        implementation?.hasReachedMonthlyLimit(price) ?: false

    override suspend fun isItemPriceExceedingLimit(price: Double): Boolean =
        implementation?.isItemPriceExceedingLimit(price) ?: false

    override suspend fun onPurchaseAttempt(activity: FragmentActivity, itemExceedsLimit: Boolean, iapId: String) {
        implementation?.onPurchaseAttempt(activity, itemExceedsLimit, iapId)
    }

    override suspend fun showPaymentLimit(activity: Activity) {
        implementation?.showPaymentLimit(activity)
    }

    override suspend fun isAdultAgeGroup(): Boolean = implementation?.isAdultAgeGroup() ?: true

    override suspend fun showSpendingWarning(activity: Activity) {
        implementation?.showSpendingWarning(activity)
    }

    override fun observeBlockedState(): Flow<AntiAddiction.BlockedState>? = implementation?.observeBlockedState()

    override suspend fun showDialog(activity: Activity) {
        implementation?.showDialog(activity)
    }

    override suspend fun showAgeVerification(activity: Activity) {
        implementation?.showAgeVerification(activity)
    }

    override fun observeAllowed(): StateFlow<Boolean>? = implementation?.observeAllowed()
}
