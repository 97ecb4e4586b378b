package com.ixtenix.felis.billing.core

import com.ixtenix.felis.billing.api.Purchase

/**
 * A promotional purchase (a redeemed promo code) is free: it does not make the user a paying one.
 */
internal fun Purchase.isFree(): Boolean = isPromotional()
