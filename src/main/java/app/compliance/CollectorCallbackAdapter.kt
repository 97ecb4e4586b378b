/*
 * Adapts a ConsentListener to the library's ComplianceCallbacks, so that the library's dismiss,
 * error, preference and ready events reach that listener. ComplianceWrapper.addListener creates
 * one adapter per listener and keeps it so the listener can be removed later.
 */
package app.compliance

import compliance.consent.ConsentListener
import com.a11.compliance.api.data.Preference
import com.ixtenix.compliance.api.data.Preference as OutfitPreference
import app.setup.ComplianceCallbacks

class CollectorCallbackAdapter(
    private val mapper: ComplianceResultMapper,
    private val listener: ConsentListener
) : ComplianceCallbacks {

    override fun onDismissed() = listener.onDismissed()

    /**
     * An error from the library reaches the listener as a reset.
     */
    override fun onError()  = listener.onReset()

    override fun onPreferencesUpdated(preferences: List<Preference>) {
        // Each call builds a new list with one entry per incoming preference, in the same order
        // and with duplicates kept, so an empty input gives an empty list.
        listener.onPreferencesUpdated(mutableListOf<OutfitPreference>().apply {
            preferences.forEach {
                add(
                    when(it) {
                        Preference.SYSTEM_CONSENT_ENABLED_VALUE -> OutfitPreference.SYSTEM_CONSENT_ENABLED_VALUE
                        Preference.OVERALL_AGE_LIMIT_PASSED_VALUE -> OutfitPreference.OVERALL_AGE_LIMIT_PASSED_VALUE
                        Preference.CURRENT_APP_AGE_LIMIT_PASSED_VALUE -> OutfitPreference.CURRENT_APP_AGE_LIMIT_PASSED_VALUE
                    }
                )
            }
        })
    }

    override fun onReady() = listener.onInitialized()

}
