/*
 * Adapts MrecAdUnit for dream bubble ads. It is built from the given collaborators and keeps the
 * base handling of adapter state changes, then always hides the MREC afterward.
 */
package com.ixtenix.inventory.navidad.ads.dreambubble

import ads.display.DisplayStrategyProvider
import ads.display.StrategyListener
import mrec.MrecAdUnit
import adcontainer.AdContainer
import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.ads.mrec.MrecAdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.DisplayStateController as RunningStateListener
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import app.ads.json.AdEventJsonBuilder

/**
 * RunningStateListener is the DisplayStateController type under an import alias.
 */
class DreamBubbleMrecSelectorController(
	displayStrategyProvider: DisplayStrategyProvider,
	strategyListener: StrategyListener,
	taskExecutorService: TaskExecutorService,
	adUnitResultStorage: AdUnitResultStorage,
	navidadServices: AppServices,
	adEventJsonBuilder: AdEventJsonBuilder,
	adContainer: AdContainer<MrecAdAdapter?>,
	runningStateListener: RunningStateListener,
	adType: AdUnits,
	lifecycleObserver: LifecycleObserver,

	) : MrecAdUnit(
	displayStrategyProvider,
	strategyListener,
	taskExecutorService,
	navidadServices,
	adEventJsonBuilder,
	adContainer,
	runningStateListener,
	adType,
	lifecycleObserver

) {

	override fun onAdapterStateChanged(
		adapter: AdAdapter,
		isEnabled: Boolean,
	) {
		// The base handler runs first, so any visibility it sets is overridden, and the MREC ends
		// up hidden whether isEnabled is true or false.
		super.onAdapterStateChanged(adapter, isEnabled)

		// The MREC is hidden after every adapter state change.
		setMrecVisible(false)

	}

}
