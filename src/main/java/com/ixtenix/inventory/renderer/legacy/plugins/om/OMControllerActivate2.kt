package com.ixtenix.inventory.renderer.legacy.plugins.om

import android.content.Context
import logging.L
import omsdk.CompatConfig
import session.OmPartner
import validation.Preconditions

private suspend fun OMController.activate2(
    omPartnerName: String,
    appVersionName: String,
    context: Context
) {
    // When disabled, neither the partner nor CompatConfig is set up.
    if (CompatConfig.settings.disabled) {
        return
    }

    L.getLogger()
    // An empty name or version is only logged: no partner is stored, yet CompatConfig.initialize
    // still runs.
    try {
        Preconditions.checkNotEmpty(omPartnerName, "Name is null or empty")
        Preconditions.checkNotEmpty(appVersionName, "Version is null or empty")
        val partner: OmPartner = OmPartner(omPartnerName, appVersionName)
        adSessionContext = partner
    } catch (ex: IllegalArgumentException) {
        L.getLogger()
    }
    CompatConfig.initialize(context)
}
