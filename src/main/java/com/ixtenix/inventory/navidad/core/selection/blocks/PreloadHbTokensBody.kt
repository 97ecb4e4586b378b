package com.ixtenix.inventory.navidad.core.selection.blocks

import android.app.Activity
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor

/**
 * Merges tokens generated for the block's adapters into generatedTokens, passing the current map
 * to the generator as well; a null result adds nothing.
 */
internal suspend fun HBBiddingMediationBlock.preloadHBTokensBody(
    activity: Activity,
    processor: AdSelectorProcessor
) {
    generatedTokens.putAll(
        rtbSelectorUtil.generateTokens(
            activity,
            processor,
            adapters,
            generatedTokens
        ) ?: emptyMap()
    )
}
