/*
 * Dagger factory that returns the FelisBillingCoreCloud shared preferences, opened in private mode
 * from the provided context, on each get call.
 */
package app.billing3

import android.content.Context
import android.content.SharedPreferences
import dagger.internal.Factory
import javax.inject.Provider as a_2

class SharedPreferencesFactory(private val contextProvider: a_2<Context>) : Factory<SharedPreferences> {
    override fun get(): SharedPreferences {
        val context = contextProvider.get()
        val prefs = context.getSharedPreferences("FelisBillingCoreCloud", 0)
        return prefs
    }
}
