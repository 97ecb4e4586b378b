package com.ixtenix.inventory.renderer.legacy.plugins.om

import android.content.Context
import com.iab.omid.library.outfit7.Omid
import com.iab.omid.library.outfit7.adsession.Partner
import logging.LoggerHolder

internal fun OMController.activateSession(
    context: Context?,
    omPartnerName: String,
    appVersionName: String
) {
    LoggerHolder.logger
    // An empty name or version is only logged: no partner is stored, yet the SDK is still
    // activated.
    try {
        val partner: Partner = Partner.createPartner(omPartnerName, appVersionName)
        adSessionContext = partner
    } catch (ex: IllegalArgumentException) {
        LoggerHolder.logger
    }
    Omid.activate(context?.applicationContext)
}
