/*
 * Exposes this core's acknowledgePurchase as a function value taking product, purchase and
 * callback.
 */
package com.ixtenix.felis.billing.core

import billing.InAppPurchase
import com.ixtenix.felis.billing.api.InAppProduct

public fun BillingCore.confirmPurchaseRef(): (InAppProduct, InAppPurchase, BillingResultCallback<Unit>) -> Unit =
    this::acknowledgePurchase
