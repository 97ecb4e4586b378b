/*
 * Builds the China billing preferences provider on top of the app component. The context is
 * fetched from the app component on each provider call, not captured when this graph is built.
 */
package injection

import android.content.Context
import android.content.SharedPreferences
import app.di.AppComponent
import billing.preferences.BillingPreferencesFactory
import javax.inject.Provider

/**
 * The China billing graph on top of the app component: the billing preferences file
 * ("BillingChinaSP") that keeps the pending China purchases.
 */
class BillingChinaComponentImpl(appComponent: AppComponent) {

    private val contextProvider: Provider<Context> = Provider { appComponent.getContext() }

    /** Not cached: each get() opens the preferences file again (Android keeps one instance). */
    @JvmField
    val sharedPreferencesProvider: Provider<SharedPreferences> = BillingPreferencesFactory(contextProvider)
}
