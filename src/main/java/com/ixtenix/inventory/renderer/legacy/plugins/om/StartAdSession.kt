/*
 * Starts the given ad session; any exception from start reaches the caller.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import com.iab.omid.library.outfit7.adsession.AdSession

internal fun startSession(adSession: AdSession) {
    adSession.start()
    LoggerHolder.logger
}
