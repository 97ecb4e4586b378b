/*
 * Billing state kept across launches: payloads are keyed by product id, and the restore flag is
 * read and written through suspending calls.
 */
package com.ixtenix.felis.billing.core

/**
 * Billing state kept across launches: the developer payload of the purchase in progress and
 * whether the paid-user restore has finished.
 */
interface BillingPreferences {

    fun getPayload(productId: String): String?

    fun savePayload(productId: String, payload: String?)

    fun clearPayload(productId: String)

    suspend fun markPaidUserRestoreCompleted()

    suspend fun isPaidUserRestoreCompleted(): Boolean
}
