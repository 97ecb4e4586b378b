package com.ixtenix.inventory.navidad.core.selection.blocks

import android.app.Activity
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Bounds HB token preloading by the block's preloadTimeout; on timeout the call returns null
 * instead of throwing, and otherwise returns Unit.
 */
internal suspend fun HBBiddingMediationBlock.preloadHBTokensWithTimeout(
    activity: Activity,
    processor: AdSelectorProcessor
) = withTimeoutOrNull(preloadTimeout) {
    preloadHBTokensBody(activity, processor)
}
