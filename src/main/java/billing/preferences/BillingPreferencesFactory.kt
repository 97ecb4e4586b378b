/*
 * Dagger factory that supplies the app's private billing SharedPreferences file from the injected
 * context.
 */
package billing.preferences

import android.content.Context
import android.content.SharedPreferences
import dagger.internal.Factory

class BillingPreferencesFactory
    constructor(
        private val contextProvider: javax.inject.Provider<Context>,
    ) : Factory<SharedPreferences> {
        override fun get(): SharedPreferences = contextProvider.get().appPreferences()

        // Android returns the same instance for a given preferences name within a process.
        fun Context.appPreferences() =
            getSharedPreferences(
                "BillingChinaSP",
                Context.MODE_PRIVATE,
            )
    }
