/*
 * Exposes createPurchaseVerificationData as a function value taking product details, a purchase, a
 * nullable string and a callback for the verification data.
 */
package com.ixtenix.felis.billing.core

import billing.InAppPurchase
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails

public fun BillingCore.verifyPurchaseRef(): (InAppProductDetails, InAppPurchase, String?, BillingResultCallback<Purchase.PurchaseVerificationData>) -> Unit =
    this::createPurchaseVerificationData
