package app.debug

import java.text.SimpleDateFormat
import java.util.Locale
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.slf4j.Marker
import org.slf4j.MarkerFactory

/**
 * Both values are created on first access, not at load: the "felis" logger and the timestamp
 * format, the same values app.setup.SingletonFactory.loggerFactory and timestampFormatter give.
 */
private val loggerInstance by lazy { LoggerFactory.getLogger("felis") }

val logger: Logger get() = loggerInstance

private val dateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()) }

fun Long.formatDate(): String {
	return dateFormat.format(this)
}

/**
 * The felis logger under the name its callers use, for Kotlin and Java alike.
 */
object LogFormats {
	@JvmStatic
	fun getLogger(): Logger = logger

	@JvmStatic
	fun logger(): Logger = logger

	/** The marker of the compliance log lines. */
	@JvmStatic
	fun compliance(): Marker = MarkerFactory.getMarker("Compliance")
}
