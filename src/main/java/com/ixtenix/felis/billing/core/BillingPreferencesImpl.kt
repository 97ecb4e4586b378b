/*
 * Stores a single product's purchase payload and a paid-user restore flag in SharedPreferences.
 * Only one payload is kept at a time: savePayload overwrites the id and payload together, while
 * getPayload and clearPayload act only when the stored id matches the argument. The payload
 * methods are synchronized on the instance and write with apply. The restore-flag methods run on
 * the injected storage dispatcher and write with commit.
 */
package com.ixtenix.felis.billing.core

import android.content.SharedPreferences
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class BillingPreferencesImpl(
    private val prefs: Provider<SharedPreferences>,
    private val storageDispatcher: CoroutineDispatcher
) : BillingPreferences {
    @Synchronized
    override fun getPayload(productId: String): String? {
        // For example, after savePayload("a", "p"), getPayload("b") returns null and
        // getPayload("a") returns "p". A payload saved as null also reads back as null.
        return if (prefs.get().getString(KEY_PRODUCT_UNIQUE_ID, null) == productId) {
            prefs.get().getString(KEY_PRODUCT_PAYLOAD, null)
        } else null
    }

    @Synchronized
    override fun savePayload(productId: String, payload: String?) {
        val editor = prefs.get().edit()
        editor.putString(KEY_PRODUCT_UNIQUE_ID, productId)
        editor.putString(KEY_PRODUCT_PAYLOAD, payload)
        editor.apply()
    }

    @Synchronized
    override fun clearPayload(productId: String) {
        // A mismatched id leaves the stored pair untouched, so clearing one product cannot remove
        // another product's payload.
        if (prefs.get().getString(KEY_PRODUCT_UNIQUE_ID, null) == productId) {
            val editor = prefs.get().edit()
            editor.remove(KEY_PRODUCT_UNIQUE_ID)
            editor.remove(KEY_PRODUCT_PAYLOAD)
            editor.apply()
        }
    }

    override suspend fun markPaidUserRestoreCompleted() {
        withContext(storageDispatcher) {
            val editor = prefs.get().edit()
            editor.putBoolean(KEY_PAID_USER_RESTORE_COMPLETED, true)
            // commit writes synchronously on the storage dispatcher, so the flag is persisted
            // before this suspend call returns.
            editor.commit()
        }
    }

    override suspend fun isPaidUserRestoreCompleted(): Boolean =
        withContext(storageDispatcher) {
            prefs.get().getBoolean(KEY_PAID_USER_RESTORE_COMPLETED, false)
        }

    companion object {
        private const val KEY_PRODUCT_UNIQUE_ID = "BillingPreferences.productId"
        private const val KEY_PRODUCT_PAYLOAD = "BillingPreferences.payload"
        private const val KEY_PAID_USER_RESTORE_COMPLETED =
            "BillingPreferences.paidUserRestoreCompleted"
    }
}
