/*
 * Exposes the LoggerHolder logger, read once on first use and then cached.
 */
package app.logging

import logging.LoggerHolder
import org.slf4j.Logger

internal object LoggerProvider {
    private val loggerInstance by lazy { LoggerHolder.logger }

    @JvmStatic
    fun getLogger(): Logger = loggerInstance
}
