/*
 * Converts a nullable amount in timeUnit to milliseconds; null stays null and fractions truncate.
 */
package app.di.providers

import java.util.concurrent.TimeUnit

fun Number?.mapProvidersRefreshInterval(timeUnit: TimeUnit = TimeUnit.SECONDS) : Long? = this?.let {
    timeUnit.toMillis(it.toLong())
}
