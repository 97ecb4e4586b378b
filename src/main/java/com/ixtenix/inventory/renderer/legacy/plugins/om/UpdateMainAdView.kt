/*
 * Points an ad session at a new view and replaces its friendly obstructions, then returns that
 * same session.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import android.view.View
import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose
import logging.LoggerHolder
import com.iab.omid.library.outfit7.adsession.AdSession

internal fun updateView(
    adSession: AdSession,
    adView: View?,
    obstructions: Map<View, FriendlyObstructionPurpose>?
): AdSession = adSession.apply {
    LoggerHolder.logger
    // Clearing first keeps obstructions from an earlier view from carrying over.
    removeAllFriendlyObstructions()
    registerAdView(adView)
    // A null map leaves none registered, and one failing add does not stop the rest.
    obstructions?.map { (view, purpose) ->
        try {
            addFriendlyObstruction(view, purpose, null)
        } catch (e: Throwable) {
            LoggerHolder.logger
        }
    }
}
