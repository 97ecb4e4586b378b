/*
 * Each call reads the holder's current logger; nothing is cached here, and the static method
 * serves Java callers.
 */
package adlogging

import logging.LoggerHolder

/**
 * The ads' logger under the name the ad code calls it: the same SLF4J logger as
 * [LoggerHolder.logger].
 */
object AdLogger {
    @JvmStatic
    fun getLogger(): org.slf4j.Logger = LoggerHolder.logger
}
