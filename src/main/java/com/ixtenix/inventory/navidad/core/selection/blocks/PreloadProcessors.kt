package com.ixtenix.inventory.navidad.core.selection.blocks

import android.app.Activity
import kotlinx.coroutines.withTimeout
import app.ad.loader.AdConfig2

/**
 * Preloads processors within preloadTimeout; runCatching turns a timeout or any other exception
 * into a null result.
 */
internal suspend fun HBBiddingMediationBlock.preLoadProcessors(
    selectionContext: AdConfig2,
    activity: Activity
) = runCatching {
    withTimeout(preloadTimeout) {
        preLoadProcessorsBody(selectionContext, activity)
    }
}.getOrNull()
