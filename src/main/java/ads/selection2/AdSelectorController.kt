/*
 * Reacts to lifecycle events for one ad unit. On a result-state change it reads the first stored
 * ad unit result and starts selection only when that result is ENDING. On a client start it defers
 * to the base controller, and it ignores every other action. The same result storage instance is
 * kept here and passed to the base class, so both read the same results.
 */
package ads.selection2

import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService as FullScreenAds2
import com.ixtenix.inventory.navidad.core.common.running.RunningState
import com.ixtenix.inventory.navidad.core.selection.AdSelectorDependencies
import com.ixtenix.inventory.navidad.core.selection.BaseAdSelectorController
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates
import com.ixtenix.inventory.navidad.core.storage.observers.AdObserverActions
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import ads.mediation.AdapterProvider
import logging.LoggerHolder as AdLoggerHolder
import evvivan.AdUnitResultStorage
import java.beans.PropertyChangeSupport

/**
 * AdSelector that will start selection after the AdUnitResult state is set to ENDING.
 *
 */
internal class AdSelectorController(
    adProvider: AdapterProvider,
    adSelectorDependencies: AdSelectorDependencies,
    private val adUnitResultStorage: AdUnitResultStorage,
    fullScreenAds: FullScreenAds2,
    appServices: AppServices,
    runningState: RunningState,
    pendingRequestCallback: PropertyChangeSupport,
    adUnit: AdUnits,
    lifecycleObserver: LifecycleObserver,
) : BaseAdSelectorController(
    adProvider,
    adSelectorDependencies,
    adUnitResultStorage,
    fullScreenAds,
    appServices,
    runningState,
    pendingRequestCallback,
    adUnit,
    lifecycleObserver
) {

    /**
     * A null action matches no enum branch, so it falls into the else branch and is only logged.
     */
    override fun onLifecycleEvent(actions: AdObserverActions?) {
        AdLoggerHolder.logger.debug("onLifecycleEvent. mAdUnit={}; actions={}", adUnit, actions)
        when (actions) {
            AdObserverActions.AD_UNIT_RESULT_STATE_CHANGED -> {
                AdLoggerHolder.logger.debug("onLifecycleEvent. AD_UNIT_RESULT_STATE_CHANGED")
                // Only the first result found with a null argument is checked; if there is none,
                // selection is not started.
                val adUnitResult = adUnitResultStorage.findFirst(null)
                if (adUnitResult == null) {
                    AdLoggerHolder.logger.debug("Skipping.. no ad unit result")
                    return
                }

                if (adUnitResult.state == AdUnitResultStates.ENDING) {
                    // Any state other than ENDING returns early, so the closing log line runs only
                    // after selection starts or on the other branches.
                    startSelectionInternally()
                } else {
                    AdLoggerHolder.logger.debug("Skipping... Wrong state")
                    return
                }
            }
            AdObserverActions.CLIENT_LIFECYCLE_START -> {
                AdLoggerHolder.logger.debug("onLifecycleEvent. ClientLifecycleObserver.Actions.CLIENT_LIFECYCLE_START")
                // Only this action reaches the base implementation; result-state changes are
                // handled here without calling super.
                super.onLifecycleEvent(actions)
            }
            else -> {
                // ignore
            }
        }
        // Reached after selection starts, after a client start, and for ignored actions; both skip
        // paths return before it.
        AdLoggerHolder.logger.debug("End onLifecycleEvent")
    }
}
