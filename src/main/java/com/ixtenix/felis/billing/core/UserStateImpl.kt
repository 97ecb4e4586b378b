package com.ixtenix.felis.billing.core

import android.content.SharedPreferences

/**
 * Built by the billing component over the purchase notifier and the paid-user preferences it
 * shares with PaidUser and BillingPreferences. The first commit has no member of it that anything
 * calls: BillingCore only keeps it as its tracker.
 */
class UserStateImpl(
    private val purchaseNotifier: PurchaseNotifier,
    private val sharedPreferences: SharedPreferences,
) : UserState
