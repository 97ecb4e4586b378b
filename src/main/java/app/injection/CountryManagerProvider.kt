/*
 * Dagger factory that hands out the country manager held by the core component, read through the
 * concrete component's own provider, so the cast throws ClassCastException if the core component
 * is any other implementation.
 */
package app.injection

import app.di.FelisComponentImpl
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.countrymanager.CountryManager
import dagger.internal.Factory

/**
 * The app's country manager: the app component's single instance (detected country, or the one
 * chosen in the settings).
 */
class CountryManagerProvider : Factory<CountryManager> {
    override fun get(): CountryManager =
        (FelisCore.getComponent() as FelisComponentImpl).countryManagerProvider.get()

    /**
     * Holds the one shared factory instance that callers use, and the private constructor keeps
     * the holder itself from being created.
     */
    class InstanceHolder private constructor() {
        companion object {
            @JvmField
            val INSTANCE = CountryManagerProvider()
        }
    }
}
