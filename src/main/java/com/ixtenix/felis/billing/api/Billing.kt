/*
 * Declares the store billing contract that FelisBilling loads: a caller attaches the activity,
 * loads products, starts a purchase and later confirms or force-consumes it. Product,
 * purchase-update and paid-state listeners report changes, and each is added and removed in pairs.
 */
package com.ixtenix.felis.billing.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.loader.Loader

/**
 * The billing API: products, purchase flow and paid-user state of the app store.
 */
interface Billing : Loader<Context> {

    val isAvailable: Boolean

    val isSubscriptionCenterAvailable: Boolean

    fun isPaidUser(): Boolean

    fun attachActivity(activity: FragmentActivity)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onNewIntent(intent: Intent?)

    fun loadProducts(products: List<InAppProduct>)

    /**
     * Returns false when another purchase is still pending.
     */
    fun purchase(activity: Activity, product: InAppProduct, payload: String?): Boolean

    fun confirmPurchase(product: InAppProduct)

    suspend fun forceConsumePurchase(product: InAppProduct, required: Boolean): Boolean

    fun openSubscriptionCenter(activity: Activity, productId: String?)

    /**
     * Takes a ProductsLoadedListener, which gets the loaded products as ProductSnapshot items;
     * removePurchaseListener undoes it.
     */
    fun addPurchaseListener(listener: ProductsLoadedListener)

    fun removePurchaseListener(listener: ProductsLoadedListener)

    /**
     * Takes a PurchaseUpdateListener, which gets each PurchaseUpdate.
     */
    fun addStateListener(listener: PurchaseUpdateListener)

    fun removeStateListener(listener: PurchaseUpdateListener)

    /**
     * Its listener gets a Boolean paidUser flag on each change.
     */
    fun addPaidStateListener(listener: PaidStateListener)

    fun removePaidStateListener(listener: PaidStateListener)

    interface ProductsLoadedListener {
        fun onProductsLoaded(products: List<ProductSnapshot>)
    }

    interface PurchaseUpdateListener {
        fun onPurchaseUpdate(update: PurchaseUpdate)
    }

    interface PaidStateListener {
        fun onPaidStateChanged(paidUser: Boolean)
    }
}
