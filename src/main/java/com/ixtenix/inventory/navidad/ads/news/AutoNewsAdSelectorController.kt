/*
 * Runs ad selection for one ad unit through the shared base controller, but swaps in its own
 * visibility listener. A shown ad leads to a relaunched selection through
 * restartSelectionAfterDelay on the common service scope. A hidden ad goes straight to the
 * caller's listener. isEnabled checks the default config for this unit.
 */
package com.ixtenix.inventory.navidad.ads.news

import adlisteners.AdUnitsVisibilityListener
import ads.mediation.AdapterProvider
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

class AutoNewsAdSelectorController(
    selectorsProvider: AdapterProvider,
    selectorDependencies: SelectorDependencies,
    adLoadTracker: AdUnitResultStorage,
    coroutineScopeProvider: TaskExecutorService,
    appServices: AppServices,
    runningState: RunningState,
    propertyChangeSupport: PropertyChangeSupport,
    adUnit: AdUnits,
    lifecycleObserver: LifecycleObserver,
) : BaseAdSelectorController(
    selectorsProvider,
    selectorDependencies,
    adLoadTracker,
    coroutineScopeProvider,
    appServices,
    runningState,
    propertyChangeSupport,
    adUnit,
    lifecycleObserver
) {

    /**
     * The caller's activity and listener are captured and handed to restartSelectionAfterDelay;
     * onAdShown is not forwarded to the listener directly.
     */
    override suspend fun startSelection(activity: Activity?, listener: AdUnitsVisibilityListener?) {
        super.startSelection(
            activity,
            object : AdUnitsVisibilityListener {
                override fun onAdShown(adUnits: AdUnits) {
                    // Launched in a coroutine because this callback cannot suspend, while
                    // restartSelectionAfterDelay is called as a suspend function.
                    navidadServices.commonService.scope.launch {
                        restartSelectionAfterDelay(adUnits, activity, listener)
                    }
                }

                override fun onAdHidden(adUnits: AdUnits) {
                    listener?.onAdHidden(adUnits)
                }
            })
    }

    suspend fun isEnabled(): Boolean {
        // False when no default config loads or when that config has no entry for adUnit.
        return navidadServices.persistenceService.loadDefaultConfig()?.getAdUnitConfig(adUnit) != null
    }
}
