/*
 * A selection block whose processors load without bidder tokens or a scaled clearing value.
 * Instead they receive the previous candidate's most valuable processor, and all other selection
 * steps come from SelectionMediationBlock.
 */
package com.ixtenix.inventory.navidad.core.selection.blocks

import android.app.Activity
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor.States
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import app.ad.loader.AdConfig2
import app.ad.loader.OnceLoader

class WaterfallMediationBlock(
    priority: MediationBlockType,
    config: NavidAdConfig.BlockItemConfig,
    position: Int,
    selectors: AdSelectors,
    adapters: List<AdAdapter>,
    processors: List<AdSelectorProcessor>
) : SelectionMediationBlock(priority, config, position, selectors, adapters, processors) {

    override fun loadProcessor(
        processor: AdSelectorProcessor,
        adConfig: AdConfig2,
        loader: OnceLoader,
        activity: Activity
    ): States {

        // Bidder tokens and the clearing-value argument are both null here. The previous
        // candidate's processor, if there is one, fills the slot that HBBiddingMediationBlock
        // leaves null, and adjustmentFactor is still passed.
        return processor.load(
            adConfig,
            loader,
            activity,
            position,
            null,
            previousCandidate?.mostValuableProcessor,
            null,
            adjustmentFactor
        )
    }
}
