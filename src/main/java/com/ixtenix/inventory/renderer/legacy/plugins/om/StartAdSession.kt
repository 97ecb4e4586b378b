package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import r2.b_2

/**
 * Nothing is caught here, so any exception from f() reaches the caller.
 */
internal fun startAdSession(adSession: b_2) {
    adSession.f()
    LoggerHolder.getLogger()
}
