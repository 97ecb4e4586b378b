/*
 * Contract for checking saved in-app purchases and reporting order delivery.
 */
package com.ixtenix.felis.billing.mi.repository

import billing.InAppPurchase

interface PurchaseRepository {

    suspend fun loadPurchases(savedPurchases: List<InAppPurchase>): List<InAppPurchase>

    fun reportOrder(inAppPurchase: InAppPurchase)

}
