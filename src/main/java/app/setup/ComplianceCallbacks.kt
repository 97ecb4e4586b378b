/*
 * Declares the four main-thread callbacks through which a compliance flow reports readiness,
 * errors, updated preferences and dismissal.
 */
package app.setup

import androidx.annotation.MainThread
import com.a11.compliance.api.data.Preference

interface ComplianceCallbacks {
    @MainThread
    fun onReady()

    @MainThread
    fun onError()

    @MainThread
    fun onPreferencesUpdated(preferences: List<Preference>)

    @MainThread
    fun onDismissed()
}
