/*
 * Creates an Open Measurement ad session for native video by building a configuration and a native
 * context from the controller's script and context plus the given verification parameters, then
 * registers the ad view and adds each friendly obstruction. Any failure yields null instead of an
 * exception.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import com.iab.omid.library.outfit7.Omid
import com.iab.omid.library.outfit7.adsession.AdSession
import com.iab.omid.library.outfit7.adsession.AdSessionConfiguration
import com.iab.omid.library.outfit7.adsession.AdSessionContext
import android.view.View
import app.HelperUtils
import com.iab.omid.library.outfit7.adsession.AdSessionContextType
import com.iab.omid.library.outfit7.adsession.CreativeType
import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.outfit7.adsession.ImpressionType
import com.iab.omid.library.outfit7.adsession.Owner
import logging.LoggerHolder

internal fun initVideoAdSession2(
    omVerificationParametersList: List<OMVerificationParameters>,
    controller: OMController,
    obstructions: Map<View, FriendlyObstructionPurpose>,
    adView: View
): AdSession? {
    // No session is attempted while the SDK is inactive, and callers get null, the same as for a
    // failed creation.
    if (!Omid.isActive()) return null
    LoggerHolder.logger
    return runCatching {
        // The settings are a video creative, an impression counted from begin-to-render,
        // impression and media events both owned natively, and verification scripts not isolated.
        val config = AdSessionConfiguration.createAdSessionConfiguration(
            CreativeType.VIDEO,
            ImpressionType.BEGIN_TO_RENDER,
            Owner.NATIVE,
            Owner.NATIVE,
            false
        )
        val verResources = HelperUtils.toVerificationResources(omVerificationParametersList)
        val partner = controller.adSessionContext
        val script = controller.script
        val adSession = AdSession.createAdSession(
            config,
            AdSessionContext.createNativeAdSessionContext(partner, script, verResources, null, null)
        )
        adSession.registerAdView(adView)
        // Each obstruction gets its own runCatching, so a rejected view is skipped while the rest
        // are still added and the session is still returned.
        obstructions.forEach { entry ->
            runCatching {
                LoggerHolder.logger
                entry.value.toString()
                adSession.addFriendlyObstruction(entry.key, entry.value, null)
            }.onFailure {
                LoggerHolder.logger
                entry.value.toString()
            }
        }
        LoggerHolder.logger
        adSession
    }.onFailure { e ->
        when (e) {
            is IllegalArgumentException -> LoggerHolder.logger
            is IllegalStateException -> LoggerHolder.logger
        }
    }.getOrNull()
}
