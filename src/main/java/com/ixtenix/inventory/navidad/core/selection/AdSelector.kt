/*
 * Contract for one selection strategy. The caller supplies the activity, the unit's config, the
 * adapters, the fill results that end the run, optional split processors and the shared storage
 * and services, and gets the selection's results back.
 */
package com.ixtenix.inventory.navidad.core.selection

import android.app.Activity
import app.ad.loader.OnceLoader
import app.ads2.AdFillResult
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.AdSelectorResults
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import evvivan.AdUnitResultStorage

/**
 * One selector of an ad unit's config: which kind it is, how long it may run and the selection
 * itself over the adapters, ended by the stop conditions.
 */
interface AdSelector {
    val selectorInfo: AdSelectors

    val systemName: String

    val timeoutMillis: Long

    /**
     * select is declared to throw InterruptedException, so it may wait on other threads and Java
     * callers must handle an interrupt; splitProcessors is the only nullable argument.
     */
    @Throws(InterruptedException::class)
    fun select(
        activity: Activity,
        config: NavidAdConfig.AdUnitConfig,
        adapters: List<AdAdapter>,
        stopConditions: List<AdFillResult>,
        splitProcessors: List<AdSelectorProcessor>?,
        adUnitResultStorage: AdUnitResultStorage,
        appServices: AppServices,
        controllerContext: OnceLoader,
    ): AdSelectorResults
}
