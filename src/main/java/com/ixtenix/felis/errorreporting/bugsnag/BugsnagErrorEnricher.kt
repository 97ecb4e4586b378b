package com.ixtenix.felis.errorreporting.bugsnag

import com.bugsnag.android.Event
import com.bugsnag.android.OnError
import java.util.Locale
import kotlinx.coroutines.runBlocking

internal class BugsnagErrorEnricher(private val reporting: BugsnagErrorReporting) : OnError {
    override fun onError(event: Event): Boolean {
        // Only unhandled events pause the session.
        if (event.isUnhandled()) {
            reporting.dependencies?.session?.pause()
        }

        val countryCode = reporting.dependencies?.config?.let {
            // This blocks the reporting thread until app info is read; a missing or blank country
            // code falls back to the default locale's country.
            runBlocking {
                it.getAppInfo()?.clientCountryCode?.takeIf(String::isNotBlank) ?: Locale.getDefault().country
            }
        } ?: Locale.getDefault().country

        val appStoreId = reporting.dependencies?.info?.userAgent

        event.addMetadata(ERROR_SECTION_O7, "countryCode", countryCode)
        event.addMetadata(ERROR_SECTION_O7, "appStoreId", appStoreId)

        // Drop entries whose inner collection is empty
        event.a.l.forEach { entry ->
            if (entry.a.d.isEmpty()) {
                event.a.l.remove(entry)
            }
        }

        // Returning true keeps the event so it is sent.
        return true
    }
}
