/*
 * Exposes loadProductDetails as a function value taking products and a callback that receives
 * their details.
 */
package com.ixtenix.felis.billing.core

import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.domain.InAppProductDetails

public fun BillingCore.loadProductDetailsRef(): (List<InAppProduct>, BillingResultCallback<List<InAppProductDetails>>) -> Unit =
    this::loadProductDetails
