/*
 * Wraps the caller's visibility listener before passing it to BaseAdSelectorController. A shown ad
 * then schedules a delayed restart of selection and is not reported to the caller, while hidden
 * events pass straight through.
 */
package com.ixtenix.inventory.navidad.ads.dreambubble

import ads.mediation.AdapterProvider
import adlisteners.AdUnitsVisibilityListener
import evvivan.AdUnitResultStorage
import android.app.Activity
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.RunningState
import com.ixtenix.inventory.navidad.core.selection.AdSelectorDependencies
import com.ixtenix.inventory.navidad.core.selection.BaseAdSelectorController
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import java.beans.PropertyChangeSupport
import kotlinx.coroutines.launch

class DreamBubbleAdSelectorController(
	adapterProvider: AdapterProvider,
	selectorDependencies: AdSelectorDependencies,
	adUnitResultStorage: AdUnitResultStorage,
	taskExecutorService: TaskExecutorService,
	navidadServices: AppServices,
	runningState: RunningState,
	propertyChangeSupport: PropertyChangeSupport,
	adType: AdUnits,
	lifecycleObserver: LifecycleObserver,
) : BaseAdSelectorController(
	adapterProvider,
	selectorDependencies,
	adUnitResultStorage,
	taskExecutorService,
	navidadServices,
	runningState,
	propertyChangeSupport,
	adType,
	lifecycleObserver
) {
	/**
	 * The wrapper captures the activity and the original callback and reuses them for every
	 * restart, so a null callback stays null and hidden events are then dropped.
	 */
	override suspend fun startSelection(
		activity: Activity?,
		o7AdsLoadCallback: AdUnitsVisibilityListener?,
	) {
		super.startSelection(activity, object : AdUnitsVisibilityListener {
			// A failed load restarts the selection in the common coroutine scope.
			override fun onAdShown(adUnits: AdUnits) {
				val scope = navidadServices.commonService.scope
				// Launching in the shared scope lets onAdShown return at once, and the restart
				// then runs and can be cancelled with that scope, not with this listener.
				scope.launch {
					restartSelectionAfterDelay(adUnits, activity, o7AdsLoadCallback)
				}
			}

			override fun onAdHidden(adUnits: AdUnits) {
				o7AdsLoadCallback?.onAdHidden(adUnits)
			}
		})
	}

}
