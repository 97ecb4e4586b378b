/*
 * Subclasses BaseAdSelectorController without adding behavior. Its only constructor takes nine
 * dependencies and passes them unchanged to the base constructor. They cover adapter supply,
 * selector dependencies, result storage, task execution, app services, running state, property
 * change support, the ad unit and a lifecycle observer.
 */
package app.ads5

import ads.mediation.AdapterProvider
import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.RunningState
import com.ixtenix.inventory.navidad.core.selection.BaseAdSelectorController
import com.ixtenix.inventory.navidad.core.selection.SelectorDependencies
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import java.beans.PropertyChangeSupport

class AdUnitSelectorController : BaseAdSelectorController {

    /**
     * Arguments go to the base constructor by position, so this order must stay matched to the
     * base parameter order.
     */
    constructor(
        adProvider: AdapterProvider,
        loaderConfigDeps: SelectorDependencies,
        adsResultStorage: AdUnitResultStorage,
        executorService: TaskExecutorService,
        configResolver: AppServices,
        adConfig: RunningState,
        propertyChangeSupport: PropertyChangeSupport,
        adUnit: AdUnits,
        adUnitStorageObserver: LifecycleObserver,
    ) : super(
        adProvider,
        loaderConfigDeps,
        adsResultStorage,
        executorService,
        configResolver,
        adConfig,
        propertyChangeSupport,
        adUnit,
        adUnitStorageObserver
    )
}
