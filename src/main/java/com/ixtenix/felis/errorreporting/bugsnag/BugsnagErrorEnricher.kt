/*
 * Bugsnag callback run before each error event is sent: it stops session tracking on unhandled
 * errors, tags the event with a country code and the user agent, drops threads with empty stacks,
 * and always keeps the event.
 */
package com.ixtenix.felis.errorreporting.bugsnag

import com.bugsnag.android.Event
import com.bugsnag.android.OnErrorCallback as OnError
import java.util.Locale
import kotlinx.coroutines.runBlocking

internal class BugsnagErrorEnricher(private val reporting: BugsnagErrorReporting) : OnError {
    override fun onError(event: Event): Boolean {
        if (event.isUnhandled()) {
            reporting.dependencies?.session?.stopTracking()
        }

        val countryCode = reporting.dependencies?.config?.let {
            // Blocks the reporting thread until app info arrives; a blank or absent client country
            // falls back to the device locale.
            runBlocking {
                it.getAppInfo()?.clientCountryCode?.takeIf(String::isNotBlank) ?: Locale.getDefault().country
            }
        } ?: Locale.getDefault().country

        val appStoreId = reporting.dependencies?.info?.userAgent

        event.addMetadata(ERROR_SECTION_O7, "countryCode", countryCode)
        event.addMetadata(ERROR_SECTION_O7, "appStoreId", appStoreId)

        // Drop threads whose stack trace is empty
        event.threads.removeAll { thread -> thread.stacktrace.isEmpty() }

        return true
    }
}
