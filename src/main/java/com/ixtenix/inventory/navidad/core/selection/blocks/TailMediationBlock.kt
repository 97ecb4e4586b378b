/*
 * A selection block that adds nothing of its own. It passes its type, config, position, selectors,
 * adapters and processors straight to SelectionMediationBlock and inherits all selection and
 * loading behaviour.
 */
package com.ixtenix.inventory.navidad.core.selection.blocks

import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig

class TailMediationBlock(
    priority: MediationBlockType,
    config: NavidAdConfig.BlockItemConfig,
    position: Int,
    selectors: AdSelectors,
    adapters: List<AdAdapter>,
    processors: List<AdSelectorProcessor>
) : SelectionMediationBlock(priority, config, position, selectors, adapters, processors) {
}
