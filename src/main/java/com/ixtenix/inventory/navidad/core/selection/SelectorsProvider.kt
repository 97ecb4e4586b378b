/*
 * Supplies a selection's inputs: the selectors for a unit config, and for one selector config the
 * fill results that stop it and its split processors. The typealiases give this interface other
 * names, so one implementation serves every caller that uses them.
 */
package com.ixtenix.inventory.navidad.core.selection

import app.ads2.AdFillResult
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig

/**
 * Builds what a selection runs: the selectors an ad unit's config names, the stop conditions and
 * the split processors of one selector's config.
 */
interface SelectorsProvider {
    /**
     * getSelectors always returns a list, while the other two may return null and accept a null
     * selector config, so callers check for null.
     */
    fun getSelectors(
        config: NavidAdConfig.AdUnitConfig,
        adUnit: AdUnits,
        taskExecutorService: TaskExecutorService,
    ): List<AdSelector>

    fun getStopConditions(selectorConfig: NavidAdConfig.AdSelectorConfig?): List<AdFillResult>?

    fun getSplitProcessors(
        selectorConfig: NavidAdConfig.AdSelectorConfig?,
        adUnit: AdUnits,
        adapters: List<AdAdapter>?,
        taskExecutorService: TaskExecutorService,
    ): List<AdSelectorProcessor>?
}

/** [SelectorsProvider] under the name the selector factories use. */
typealias AdSelectorRegistry = SelectorsProvider

/** [SelectorsProvider] under the name the unit selector controllers use. */
typealias SelectorDependencies = SelectorsProvider

/** [SelectorsProvider] under another name the selector controllers use. */
typealias AdSelectorDependencies = SelectorsProvider

/** [SelectorsProvider] under the name the component gives the selection service. */
typealias AdSelectionService = SelectorsProvider
