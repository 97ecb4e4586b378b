package com.ixtenix.inventory.renderer.legacy.plugins.om

import adsession.AdSession
import logging.LoggerHolder
import media.MediaEvents

private fun initMediaAdEvents2(adSession: AdSession): MediaEvents? {
    LoggerHolder.logger
    // Any failure yields null; only IllegalArgumentException and IllegalStateException get a log
    // call, and other throwables are dropped silently.
    return runCatching {
        val mediaEvents = MediaEvents.create(adSession)
        LoggerHolder.logger
        mediaEvents
    }.onFailure { e ->
        when (e) {
            is IllegalArgumentException -> LoggerHolder.logger
            is IllegalStateException -> LoggerHolder.logger
        }
    }.getOrNull()
}
