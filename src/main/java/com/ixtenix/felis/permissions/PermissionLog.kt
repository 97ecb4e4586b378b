package com.ixtenix.felis.permissions

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.slf4j.Marker
import org.slf4j.MarkerFactory

/**
 * Log of the permission code, under its own marker. Messages are built only when the level is on.
 */
object PermissionLog {
    @JvmField
    val marker: Marker = MarkerFactory.getMarker("Permissions")

    private val logger: Logger = LoggerFactory.getLogger("Permissions")

    fun i(message: () -> String) {
        if (logger.isInfoEnabled(marker)) logger.info(marker, message())
    }

    fun e(throwable: Throwable, message: () -> String) {
        if (logger.isErrorEnabled(marker)) logger.error(marker, message(), throwable)
    }
}
