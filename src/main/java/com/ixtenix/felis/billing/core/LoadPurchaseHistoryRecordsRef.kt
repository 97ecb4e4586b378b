/*
 * Exposes loadPurchaseHistoryRecords as a function value whose only argument is the result
 * callback.
 */
package com.ixtenix.felis.billing.core

import billing.PurchaseHistoryRecord

public fun BillingCore.loadPurchaseHistoryRecordsRef(): (BillingResultCallback<List<PurchaseHistoryRecord>>) -> Unit =
    this::loadPurchaseHistoryRecords
