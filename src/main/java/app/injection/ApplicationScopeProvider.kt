/*
 * Stateless factory that reads the application scope from FelisCore's component on each get;
 * InstanceHolder keeps the one shared factory.
 */
package app.injection

import com.ixtenix.felis.core.FelisCore
import dagger.internal.Factory
import kotlinx.coroutines.CoroutineScope

/**
 * The application-wide coroutine scope: work started in it outlives the activity.
 */
class ApplicationScopeProvider : Factory<CoroutineScope> {
    override fun get(): CoroutineScope = FelisCore.getComponent().applicationScope

    class InstanceHolder private constructor() {
        companion object {
            @JvmField
            val INSTANCE = ApplicationScopeProvider()
        }
    }
}
