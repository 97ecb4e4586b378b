/*
 * Contract for storing and querying purchases. It covers saving a purchase with its product type
 * and raw JSON, and looking purchases up by id, token or product. It also covers changing
 * verification and processor state, deleting, and observing purchases as a shared flow. The three
 * update methods are declared to throw PurchaseNotUpdated.
 */
package com.ixtenix.felis.billing.core.repository

import billing.InAppPurchase
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProduct.InAppProductType
import com.ixtenix.felis.billing.api.Purchase.PurchaseVerificationData
import com.ixtenix.felis.billing.core.BillingResultCallback
import com.ixtenix.felis.billing.core.database.ProcessorState
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.database.VerificationState
import kotlinx.coroutines.flow.SharedFlow as i1_2

interface PurchaseRepository {

    class PurchaseNotUpdated : Exception("Purchase is not updated or does not exists")

    fun setDataSource(dataSource: (List<InAppPurchase>, BillingResultCallback<List<InAppPurchase>>) -> Unit)

    suspend fun savePurchase(
        purchase: InAppPurchase,
        productDetails: InAppProductType,
        purchaseJson: String?
    )

    suspend fun getAllPurchases(): List<Purchase>

    /**
     * Looks up by a String id, whereas the update and delete methods take a Long purchaseId.
     */
    suspend fun getPurchaseById(purchaseId: String): Purchase?

    @Throws(PurchaseNotUpdated::class)
    suspend fun updateVerificationState(
        purchaseId: Long,
        verificationState: VerificationState
    )

    /**
     * The result is keyed by one string per product, and ProductRepositoryImpl looks it up by
     * product id.
     */
    suspend fun getPurchasesByProducts(products: List<InAppProduct>): Map<String, Purchase>

    suspend fun refreshPurchases(products: List<InAppProduct>)

    suspend fun hasPurchases(): Boolean

    suspend fun getPurchaseByToken(token: String): Purchase?

    @Throws(PurchaseNotUpdated::class)
    suspend fun updatePurchaseVerification(
        purchaseId: Long,
        verificationState: VerificationState,
        verificationData: PurchaseVerificationData
    )

    /**
     * Returns a SharedFlow of Purchase values, where SharedFlow is imported under the alias i1_2.
     */
    fun purchaseFlow(): i1_2<Purchase>

    @Throws(PurchaseNotUpdated::class)
    suspend fun updateProcessorState(
        purchaseId: Long,
        processorState: ProcessorState
    ): Purchase?

    suspend fun deletePurchase(purchaseId: Long)
}
