/*
 * Creates a new InstalledAppsProviderImpl on each get() from the global FelisCore.component, cast
 * to FelisComponentImpl. The cast throws if the component is of another type.
 */
package ad.factories

import app.di.FelisComponentImpl
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.info.InstalledAppsProvider
import com.ixtenix.felis.core.info.InstalledAppsProviderImpl
import dagger.internal.Factory
import app.HelperUtils as ComponentProvider

internal class InstalledAppsProviderFactory(
        @JvmField val componentProvider: ComponentProvider,
) : Factory<InstalledAppsProvider> {
    override fun get() = with(FelisCore.component as FelisComponentImpl) {
        // context is read directly from the component, while compliance and both dispatchers are
        // resolved through its providers on this call.
        InstalledAppsProviderImpl(
                context = context,
                compliance = complianceProvider.get(),
                defaultDispatcher = defaultDispatcher.get(),
                mainDispatcher = mainDispatcherProvider.get(),
        )
    }
}
