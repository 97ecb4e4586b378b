/*
 * The callback half of a store call; PurchaseProcessor resumes a suspended coroutine from it.
 */
package com.ixtenix.felis.billing.core

/**
 * Receives the outcome of an asynchronous store call: a result or the error that ended it.
 */
interface BillingResultCallback<T> {

    fun onSuccess(result: T)

    fun onError(error: Throwable)
}
