/*
 * Each accessor reads LoggerHolder.logger when it is called, so get, getLogger and d all act on
 * whatever logger LoggerHolder holds at that moment.
 */
package logging

/**
 * The core's logger under the name its callers use: the same SLF4J logger as
 * [LoggerHolder.logger].
 */
object Logger {
    @JvmStatic
    fun get(): org.slf4j.Logger = LoggerHolder.logger

    @JvmStatic
    fun getLogger(): org.slf4j.Logger = LoggerHolder.logger

    /** A debug line through the same logger. */
    @JvmStatic
    fun d(message: String) = LoggerHolder.logger.debug(message)
}
