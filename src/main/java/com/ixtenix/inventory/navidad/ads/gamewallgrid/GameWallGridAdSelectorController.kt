/*
 * Runs ad selection for one grid ad unit through the shared base selector, changing only what
 * happens after an ad is shown. The caller's visibility listener is wrapped. A shown event
 * launches a coroutine on the app-wide scope that calls restartSelectionAfterDelay with the unit,
 * activity and original listener, and a hidden event is passed straight on. isEnabled checks
 * whether the stored default config has an entry for this unit.
 */
package com.ixtenix.inventory.navidad.ads.gamewallgrid

import ads.mediation.AdapterProvider
import adlisteners.AdUnitsVisibilityListener
import evvivan.AdUnitResultStorage
import android.app.Activity
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.RunningState
import com.ixtenix.inventory.navidad.core.selection.BaseAdSelectorController
import com.ixtenix.inventory.navidad.core.selection.SelectorDependencies
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import java.beans.PropertyChangeSupport
import kotlinx.coroutines.launch

class GameWallGridAdSelectorController(
    adapterProvider: AdapterProvider,
    selectorDependencies: SelectorDependencies,
    adLoadTracker: AdUnitResultStorage,
    taskExecutorService: TaskExecutorService,
    navidadServices: AppServices,
    runningState: RunningState,
    propertyChangeSupport: PropertyChangeSupport,
    adUnit: AdUnits,
    lifecycleObserver2: LifecycleObserver
) : BaseAdSelectorController(
    adapterProvider,
    selectorDependencies,
    adLoadTracker,
    taskExecutorService,
    navidadServices,
    runningState,
    propertyChangeSupport,
    adUnit,
    lifecycleObserver2
) {
    /**
     * The wrapper is built on each call, so it captures that call's activity and listener.
     */
    override fun startSelectionBlocking(
        activity2: Activity?,
        visibilityListener: AdUnitsVisibilityListener?
    ) {
        super.startSelectionBlocking(
            activity2,
            object : AdUnitsVisibilityListener {
                override fun onAdShown(completedUnit: AdUnits) {
                    val scope = navidadServices.commonService.scope
                    // launch returns at once, so onAdShown does not wait for the restart to
                    // finish.
                    scope.launch {
                        restartSelectionAfterDelay(
                            completedUnit,
                            activity2,
                            visibilityListener
                        )
                    }
                }

                override fun onAdHidden(hiddenUnit: AdUnits) {
                    visibilityListener?.onAdHidden(hiddenUnit)
                }
            }
        )
    }

    suspend fun isEnabled(): Boolean {
        val defaultConfig = navidadServices.persistenceService.loadDefaultConfig()
        // Returns false when no default config is stored or when it has no entry for adUnit.
        return defaultConfig?.getAdUnitConfig(adUnit) != null
    }
}
