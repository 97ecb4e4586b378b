/*
 * Assembles an AdSelectorController bound to the AdUnits.TTFTV_MREC unit from eight injected
 * dependencies. They include an adapter provider, a selector registry, result storage and a
 * java.beans PropertyChangeSupport. get draws one value from each provider in declaration order
 * and passes them straight through. The only departure from that order is the unit constant,
 * placed eighth, just before the lifecycle observer. MrecAdUnitFactory passes the same TTFTV_MREC
 * constant to the MrecAdUnit it builds.
 */
package ad.factories

import ads.mediation.AdapterProvider
import evvivan.AdUnitResultStorage
import ads.selection2.AdSelectorController
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import dagger.internal.Factory
import javax.inject.Provider
import java.beans.PropertyChangeSupport

internal class ComponentAdUnitFactory constructor(
    @JvmField public val adAdapterRegistryProvider: Provider<AdapterProvider>,
    @JvmField public val adSelectorRegistryProvider: Provider<AdSelectorRegistry>,
    @JvmField public val adStorageControllerProvider: Provider<AdUnitResultStorage>,
    @JvmField public val taskExecutorServiceProvider: Provider<TaskExecutorService>,
    @JvmField public val appServicesProvider: Provider<AppServices>,
    @JvmField public val componentRunningControllerProvider: Provider<ComponentRunningController>,
    @JvmField public val propertyChangeSupportProvider: Provider<PropertyChangeSupport>,
    @JvmField public val lifecycleObserverProvider: Provider<LifecycleObserver>
) : Factory<AdSelectorController> {

    /**
     * All eight values are fetched before construction, so a provider that throws stops the chain:
     * later providers are not queried and no controller is built. A successful call returns a new
     * controller every time.
     */
    override fun get(): AdSelectorController =
        adAdapterRegistryProvider.get().let { adAdapterRegistry ->
            adSelectorRegistryProvider.get().let { adSelectorRegistry ->
                adStorageControllerProvider.get().let { adStorageController ->
                    taskExecutorServiceProvider.get().let { taskExecutorService ->
                        appServicesProvider.get().let { appService ->
                            componentRunningControllerProvider.get()
                                .let { componentRunningController ->
                                    propertyChangeSupportProvider.get().let { propertyChangeSupport ->
                                        lifecycleObserverProvider.get().let { lifecycleObserver ->
                                            AdSelectorController(
                                                adAdapterRegistry,
                                                adSelectorRegistry,
                                                adStorageController,
                                                taskExecutorService,
                                                appService,
                                                componentRunningController,
                                                propertyChangeSupport,
                                                AdUnits.TTFTV_MREC,
                                                lifecycleObserver
                                            )
                                        }
                                    }
                                }
                        }
                    }
                }
            }
        }

}
