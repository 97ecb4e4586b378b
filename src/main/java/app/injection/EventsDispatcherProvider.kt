/*
 * Dagger factory that always returns the one shared anti-addiction object on every get(), and the
 * holder keeps a single instance of the factory itself.
 */
package app.injection

import com.ixtenix.felis.aas.AntiAddiction
import com.ixtenix.felis.aas.FelisAntiAddiction
import dagger.internal.Factory

/**
 * The app's anti-addiction service.
 */
class EventsDispatcherProvider : Factory<AntiAddiction> {
    override fun get(): AntiAddiction = FelisAntiAddiction

    class InstanceHolder private constructor() {
        companion object {
            @JvmField
            val INSTANCE = EventsDispatcherProvider()
        }
    }
}
