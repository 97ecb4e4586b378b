package ad.factories

import app.di.FelisComponentImpl
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.info.InstalledAppsProviderImpl
import dagger.internal.Factory
import di.ComponentProvider

/**
 * Dependencies come from the global FelisCore component, which must be a FelisComponentImpl or the
 * cast throws. Each call builds a new provider.
 */
internal class InstalledAppsProviderFactory(
        @JvmField val componentProvider: ComponentProvider,
) : Factory<InstalledAppsProviderImpl> {
    override fun get() = with(FelisCore.component as FelisComponentImpl) {
        InstalledAppsProviderImpl(
                context = context,
                complianceProvider = complianceProvider.get(),
                backgroundDispatcher = backgroundDispatcher.get(),
                mainDispatcher = mainDispatcher.get(),
        )
    }
}
