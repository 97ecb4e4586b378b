/*
 * Writes one fixed debug line that says nothing about which data was missing.
 */
package logging

/** Log lines for data that is expected but missing, on the core logger. */
object Reporter {
    @JvmStatic
    fun reportMissing() = LoggerHolder.logger.debug("Expected data is missing")
}
