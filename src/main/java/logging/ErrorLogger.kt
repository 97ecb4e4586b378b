/*
 * Logs at error level, with the message as text and the throwable attached for its stack trace.
 */
package logging

/** Logs exceptions that were caught and handled, on the core logger. */
object ErrorLogger {
    @JvmStatic
    fun logException(throwable: Throwable) = LoggerHolder.logger.error(throwable.message, throwable)
}
