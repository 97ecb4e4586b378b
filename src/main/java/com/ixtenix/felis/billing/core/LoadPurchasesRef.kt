/*
 * Exposes loadPurchases as a function value over a purchase list and a callback.
 */
package com.ixtenix.felis.billing.core

import billing.InAppPurchase

public fun BillingCore.loadPurchasesRef(): (List<InAppPurchase>, BillingResultCallback<List<InAppPurchase>>) -> Unit =
    this::loadPurchases
