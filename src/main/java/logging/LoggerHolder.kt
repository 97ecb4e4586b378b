package logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holder of a lazily created SLF4J logger.
 */
object LoggerHolder {
    /**
     * The logger is made on first access and then reused; it is the "navidad" logger that
     * app.json.ServiceFactory.LOGGER also gives. Kotlin's lazy is synchronized by default.
     */
    @JvmStatic
    val logger: Logger by lazy { LoggerFactory.getLogger("navidad") }
}
