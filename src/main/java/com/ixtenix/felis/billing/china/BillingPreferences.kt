/*
 * Contract for storing pending purchases: listing, appending, removing the first, and clearing
 * all.
 */
package com.ixtenix.felis.billing.china

import com.ixtenix.felis.billing.china.repository.ChinaPendingPurchase

interface BillingPreferences {
    fun getPendingPurchases(): List<ChinaPendingPurchase>
    fun addPendingPurchase(chinaPendingPurchase: ChinaPendingPurchase, i: Int)
    fun removeFirstPendingPurchase()
    fun clearAll()
}
