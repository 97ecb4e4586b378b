/*
 * Concrete processor that changes nothing but its type, so every step runs as the base class does:
 * filter check, main-thread load, timed wait and cleanup by state.
 */
package com.ixtenix.inventory.navidad.core.selection.processors

import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor.Types

/**
 * Processor of type common: a plain mediation adapter, requested and loaded as the base does.
 */
class CommonAdSelectorProcessor(
    adAdapter: AdAdapter,
    adUnit: AdUnits,
    adStorage: AdUnitResultStorage,
    taskExecutorService: TaskExecutorService,
) : BaseAdSelectorProcessor(adAdapter, adUnit, adStorage, taskExecutorService) {
    /**
     * Because the type is common, release adds a loaded adapter to the unit's storage.
     */
    override val type: Types get() = Types.common
}
