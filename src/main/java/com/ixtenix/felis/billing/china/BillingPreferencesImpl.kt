/*
 * Keeps pending purchases in memory and mirrors them as one JSON string in shared preferences. The
 * list is read from preferences on first use; each change then rewrites the whole stored list,
 * except clearAll, which removes the key.
 */
package com.ixtenix.felis.billing.china

import android.content.SharedPreferences
import androidx.core.content.edit
import com.ixtenix.felis.billing.china.repository.ChinaPendingPurchase
import com.ixtenix.felis.core.networking.util.JsonParser
import javax.inject.Provider
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal class BillingPreferencesImpl(
    internal val jsonParser: JsonParser,
    internal val preferences: Provider<SharedPreferences>
) : BillingPreferences {

    /**
     * Loaded lazily, so preferences are not read until the first pending-purchase call.
     */
    private val purchases: MutableList<ChinaPendingPurchase> by lazy { loadPurchases() }

    override fun getPendingPurchases(): List<ChinaPendingPurchase> {
        return purchases
    }

    override fun addPendingPurchase(chinaPendingPurchase: ChinaPendingPurchase, i: Int) {
        // When the list already exceeds i it is emptied first: with i = 2 and three stored
        // entries, adding leaves one entry; with two stored it grows to three.
        if (purchases.size > i) {
            purchases.clear()
        }
        purchases.add(chinaPendingPurchase)
        savePurchases()
    }

    override fun removeFirstPendingPurchase() {
        if (purchases.isNotEmpty()) {
            purchases.remove(purchases.first())
            savePurchases()
        }
    }

    override fun clearAll() {
        purchases.clear()
        preferences.get().edit {
            remove(PREFERENCE_KEY)
        }
    }

    private fun loadPurchases(): MutableList<ChinaPendingPurchase> {
        return preferences.get()
            .getString(PREFERENCE_KEY, null)
            ?.let {
                // A missing key or a parse that returns null both yield a fresh empty list.
                jsonParser.fromJson<List<ChinaPendingPurchase>>(
                    json = it,
                    type = PENDING_LIST_TYPE
                )?.toMutableList()
            }
            ?: mutableListOf()
    }

    private fun savePurchases() {
        preferences.get().edit {
            putString(PREFERENCE_KEY, jsonParser.toJson(PENDING_LIST_TYPE, purchases))
        }
    }

    internal companion object {
        /**
         * Built by hand to describe List<ChinaPendingPurchase>, so the parser keeps the element
         * type that erasure would drop.
         */
        val PENDING_LIST_TYPE: Type =
            object : ParameterizedType {
                override fun getActualTypeArguments(): Array<Type> =
                    arrayOf(ChinaPendingPurchase::class.java)

                override fun getOwnerType(): Type? = null
                override fun getRawType(): Type = List::class.java
            }

        const val PREFERENCE_KEY = "BillingChinaPreferences.pendingPurchase"
    }
}
