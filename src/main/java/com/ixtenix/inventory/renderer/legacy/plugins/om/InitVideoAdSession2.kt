package com.ixtenix.inventory.renderer.legacy.plugins.om

import adsession.AdSession
import adsession.AdSessionContext
import android.view.View
import app.HelperUtils
import com.iab.omid.library.outfit7.adsession.AdSessionContextType
import com.iab.omid.library.outfit7.adsession.CreativeType
import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.outfit7.adsession.ImpressionType
import com.iab.omid.library.outfit7.adsession.Owner
import com.app.compliance.core.collector.AdSessionConfig
import config.CompatConfig
import logging.LoggerHolder
import util.Preconditions

internal fun initVideo2(
    omVerificationParametersList: List<OMVerificationParameters>,
    controller: OMController,
    obstructions: Map<View, FriendlyObstructionPurpose>,
    adView: View
): AdSession? {
    // With OM disabled, no session is built and callers get null.
    if (!CompatConfig.omActiveState.enabled) return null
    LoggerHolder.logger
    // Any throwable inside this block turns the result into null, not only the two exception types
    // logged below.
    return runCatching {
        val config = AdSessionConfig.createAdSessionConfig(
            CreativeType.VIDEO,
            ImpressionType.BEGIN_TO_RENDER,
            Owner.NATIVE,
            Owner.NATIVE,
            false
        )
        val verResources = HelperUtils.toVerificationResources(omVerificationParametersList)
        val partner = controller.omSdkPartner
        val script = controller.script
        // These checks throw inside runCatching, so a missing partner or script returns null
        // instead of a session.
        Preconditions.checkNotNull(partner, "Partner is null")
        Preconditions.checkNotNull(script, "OM SDK JS script content is null")
        val adSession = AdSession.create(
            config,
            AdSessionContext(partner, null, script, verResources, null, null, AdSessionContextType.NATIVE)
        )
        adSession.registerAdView(adView)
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
