package com.ixtenix.inventory.navidad.core.selection.blocks

import android.app.Activity
import app.ad.loader.AdConfig2

/**
 * Calls preload on each processor in list order with its index and the context's owner; returns
 * null when processors is null.
 */
internal suspend fun HBBiddingMediationBlock.preLoadProcessorsBody(
    selectionContext: AdConfig2,
    activity: Activity
): Unit? {
    return processors?.forEachIndexed { index, processor ->
        processor.preload(selectionContext, selectionContext.owner, activity, index)
    }
}
