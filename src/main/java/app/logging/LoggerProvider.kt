package app.logging

import app.json.ServiceFactory
import org.slf4j.Logger

internal object LoggerProvider {
    /**
     * Built on the first getLogger call and reused after that.
     */
    private val loggerInstance by lazy(ServiceFactory.NAVIDAD_LOGGER)

    fun getLogger(): Logger = loggerInstance as Logger
}
