package logging

import app.json.ServiceFactory
import org.slf4j.Logger

/**
 * Holder of a lazily created SLF4J logger.
 */
object LoggerHolder {
    /**
     * The logger is taken from ServiceFactory on first access and then reused. Kotlin's lazy is
     * synchronized by default.
     */
    val logger: Logger by lazy { ServiceFactory.LOGGER() as Logger }
}
