package com.ixtenix.felis.billing.core.exceptions

/**
 * No completed purchase is stored for the product being confirmed.
 */
internal class CompletedPurchaseNotFound : Exception()
