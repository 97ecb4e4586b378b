package com.ixtenix.inventory.renderer.legacy.plugins.om

import android.view.View
import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose
import logging.LoggerHolder
import r2.b_2

/**
 * Returns the same session instance it was given.
 */
internal fun updateMainAdView(
    adSession: b_2,
    adView: View,
    obstructions: Map<View, FriendlyObstructionPurpose>
): b_2 = adSession.apply {
    LoggerHolder.getLogger()
    // These two calls sit outside any try, so if they throw, the exception propagates and no
    // obstruction is added.
    e()
    d(adView)
    obstructions.map { (view, purpose) ->
        try {
            a(view, purpose, null)
        } catch (e: Throwable) {
            LoggerHolder.getLogger()
        }
    }
}
