/*
 * Declares the anti-addiction contract the app reaches through FelisAntiAddiction. Checks that
 * answer before a purchase cover the monthly total, the single price and the adult group. Suspend
 * calls show limit, warning, dialog and age-verification screens on a given activity, and two
 * observable states may be null.
 */
package com.ixtenix.felis.aas

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Anti-addiction system (play-time, spending and age limits for minors). Implementations are
 * registered through ServiceLoader and get Unit in [app.loader.Loader.load].
 */
interface AntiAddiction {

    /** Whether the user may play now. */
    enum class BlockedState {
        ALLOWED,
        BLOCKED
    }

    /** The user's anti-addiction data sent with the remote-config request. */
    class UserData(val userGroup: String, val playerId: String)

    /**
     * FelisAntiAddiction returns null here when no implementation is registered, so callers must
     * cope with a missing UserData.
     */
    suspend fun getUserData(): UserData?

    /** Whether buying an item of [price] would pass the monthly spending limit. */
    suspend fun hasReachedMonthlyLimit(price: Double): Boolean

    /** Whether [price] alone is above the single-item limit. */
    suspend fun isItemPriceExceedingLimit(price: Double): Boolean

    /** Shows the limit UI for a purchase stopped by a limit. */
    suspend fun onPurchaseAttempt(activity: FragmentActivity, itemExceedsLimit: Boolean, iapId: String)

    suspend fun showPaymentLimit(activity: Activity)

    /**
     * Through FelisAntiAddiction this is true without an implementation, so nobody counts as a
     * minor then.
     */
    suspend fun isAdultAgeGroup(): Boolean

    suspend fun showSpendingWarning(activity: Activity)

    /** Null when there is nothing to wait for. */
    fun observeBlockedState(): Flow<BlockedState>?

    suspend fun showDialog(activity: Activity)

    suspend fun showAgeVerification(activity: Activity)

    /** True while the anti-addiction dialog is shown; null when there is no such state. */
    fun observeAllowed(): StateFlow<Boolean>?
}
