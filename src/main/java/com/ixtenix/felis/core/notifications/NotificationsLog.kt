/*
 * Logging helper for the notification code, writing through the shared core logger.
 */
package com.ixtenix.felis.core.notifications

import logging.LoggerHolder
import org.slf4j.MarkerFactory

/** The tag of the notification log lines. */
const val TAG_NOTIFICATIONS = "Notifications"

/**
 * The notifications' log lines: info level on the core logger, marked with the tag; the message
 * is built only when info is enabled.
 */
internal object Logger {
    /**
     * The message lambda runs only when info is enabled. The tag becomes an SLF4J marker, and any
     * exception is logged with the line.
     */
    fun info(tag: String, exception: Throwable? = null, message: () -> String) {
        val logger = LoggerHolder.logger
        if (logger.isInfoEnabled) {
            logger.info(MarkerFactory.getMarker(tag), message(), exception)
        }
    }
}
