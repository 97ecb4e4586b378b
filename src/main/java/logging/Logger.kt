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
}
