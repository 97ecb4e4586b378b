package app.debug

import app.setup.SingletonFactory
import org.slf4j.Logger

/**
 * Both values are created by the factory on first access, not at load.
 */
private val loggerInstance by lazy(SingletonFactory.loggerFactory)

val logger: Logger get() = loggerInstance as Logger

private val dateFormat by lazy(SingletonFactory.timestampFormatter)

fun Long.formatDate(): String {
	return (dateFormat as java.text.SimpleDateFormat).format(this)
}

/**
 * The felis logger under the name its callers use, for Kotlin and Java alike.
 */
object LogFormats {
	@JvmStatic
	fun getLogger(): Logger = logger

	@JvmStatic
	fun logger(): Logger = logger
}
