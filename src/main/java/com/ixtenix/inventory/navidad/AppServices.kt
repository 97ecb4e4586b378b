/*
 * Bundles the service instances the ad code uses, owns a single AdStore, and turns the current
 * obstruction state into a UiSafeArea. The class and getObstructionState are open, so subclasses
 * may replace how safe areas are computed.
 */
package com.ixtenix.inventory.navidad

import android.app.Activity
import com.ixtenix.felis.ui.obstructions.ObstructionsFactory
import com.ixtenix.inventory.navidad.core.common.AdStore
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.o7.services.AdRepository
import com.ixtenix.inventory.navidad.o7.services.EnvironmentProvider
import com.ixtenix.inventory.navidad.o7.services.EventListener
import com.ixtenix.inventory.navidad.o7.services.LegislationService
import com.ixtenix.inventory.navidad.o7.services.PersistenceService
import legislation.UiSafeArea

open class AppServices(
    @JvmField val persistenceService: PersistenceService,
    val legislationService: LegislationService,
    @JvmField val analyticsService: EventListener,
    val adProviderService: AdRepository,
    val cacheService: EnvironmentProvider,
    val commonService: TaskExecutorService
) {
    /**
     * Created once per AppServices and returned by getStore, so every caller of one instance
     * shares the same store.
     */
    private val store = AdStore()
    fun getStore(): AdStore = store

    open fun getObstructionState(activity: Activity): UiSafeArea {
        val obstructionsView = ObstructionsFactory.create(activity)

        // Reads the state's value once, at call time.
        val state = obstructionsView.state.value

        // Arguments go in the order top insets, bottom insets, left cutout, right cutout, matching
        // UiSafeArea's constructor parameter order.
        return UiSafeArea(
            state.topInsets,
            state.bottomInsets,
            state.leftCutout,
            state.rightCutout,
        )
    }

    /**
     * Names four of the six services by runtime class simple name; cacheService and commonService
     * are not included.
     */
    override fun toString(): String {
        return "AppService [PersistenceService - ${persistenceService.javaClass.simpleName}, " +
                "LegislationService - ${legislationService.javaClass.simpleName}, " +
                "AnalyticsService - ${analyticsService.javaClass.simpleName}," +
                "AdProviderService - ${adProviderService.javaClass.simpleName}]"
    }
}
