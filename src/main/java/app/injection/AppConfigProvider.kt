/*
 * Stateless factory that fetches the config from FelisCore on every get; InstanceHolder keeps one
 * shared factory object.
 */
package app.injection

import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.config.Config
import dagger.internal.Factory

/**
 * The app's remote config.
 */
class AppConfigProvider : Factory<Config> {
    override fun get(): Config = FelisCore.getConfig()

    class InstanceHolder private constructor() {
        companion object {
            @JvmField
            val INSTANCE = AppConfigProvider()
        }
    }
}
