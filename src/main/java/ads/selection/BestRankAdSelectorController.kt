/*
 * Best-rank selector that passes all of its dependencies to BaseAdSelectorController and changes
 * only how lifecycle events are handled. A state change of a stored result calls the base class's
 * startSelectionInternally, and client start and stop go to the base handler. Any other event,
 * null included, is ignored.
 */
package ads.selection

import java.beans.PropertyChangeSupport
import app.logging.LoggerProvider
import ads.mediation.AdapterProvider
import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.RunningState
import com.ixtenix.inventory.navidad.core.selection.BaseAdSelectorController
import com.ixtenix.inventory.navidad.core.selection.SelectorDependencies
import com.ixtenix.inventory.navidad.core.storage.observers.AdObserverActions
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver

internal class BestRankAdSelectorController(
    adapterProvider: AdapterProvider,
    selectionController: SelectorDependencies,
    adUnitResultStorage: AdUnitResultStorage,
    taskExecutor: TaskExecutorService,
    appServices: AppServices,
    runningState: RunningState,
    propertyChangeSupport: PropertyChangeSupport,
    adUnit: AdUnits,
    lifecycleObserver: LifecycleObserver,
) : BaseAdSelectorController(
        adapterProvider,
        selectionController,
        adUnitResultStorage,
        taskExecutor,
        appServices,
        runningState,
        propertyChangeSupport,
        adUnit,
        lifecycleObserver,
    ) {
    override fun onLifecycleEvent(event: AdObserverActions?) {
        LoggerProvider.getLogger()
        when (event) {
            // Every state change of a stored result starts selection through the base controller,
            // without waiting for a client lifecycle event.
            AdObserverActions.AD_UNIT_RESULT_STATE_CHANGED -> {
                LoggerProvider.getLogger()
                startSelectionInternally()
            }
            // Only these two client events reach the base handler; the state-change event above is
            // not passed on to it.
            AdObserverActions.CLIENT_LIFECYCLE_START,
            AdObserverActions.CLIENT_LIFECYCLE_STOP,
            -> {
                LoggerProvider.getLogger()
                super.onLifecycleEvent(event)
            }
            else -> Unit
        }
        LoggerProvider.getLogger()
    }
}
