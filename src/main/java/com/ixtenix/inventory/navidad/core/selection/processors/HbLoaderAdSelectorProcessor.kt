/*
 * Changes one step of the base run, what happens to a loaded bid: its adapter goes to
 * hbLoaderAdStorage instead of being reported, and release later adds nothing to the unit's
 * storage. Every other outcome is reported and cleaned up as the base does.
 */
package com.ixtenix.inventory.navidad.core.selection.processors

import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor.States
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor.Types

/**
 * Processor of type hbLoader: loads a header-bidding bid. A loaded adapter goes to
 * hbLoaderAdStorage, where the renderer processors take its RTB context from; the pre-loaded
 * bidders of the unit are in preHbLoaderAdStorage (null for units without pre-loading).
 */
class HbLoaderAdSelectorProcessor(
    adAdapter: AdAdapter,
    adUnit: AdUnits,
    adStorage: AdUnitResultStorage,
    private val hbLoaderAdStorage: AdUnitResultStorage?,
    private val preHbLoaderAdStorage: AdUnitResultStorage?,
    taskExecutorService: TaskExecutorService,
) : BaseAdSelectorProcessor(adAdapter, adUnit, adStorage, taskExecutorService) {
    override val type: Types get() = Types.hbLoader

    override fun reportState() {
        // A loaded bid skips handleState, so its adapter is not cleaned up; with a null
        // hbLoaderAdStorage the bid is kept nowhere.
        if (state == States.loaded) {
            hbLoaderAdStorage?.add(adAdapter)
        } else {
            super.reportState()
        }
    }
}
