/*
 * A listener gets a list; any value missing from it does not hold.
 */
package com.ixtenix.compliance.api.data

/**
 * Preferences reported to ConsentListener.onPreferencesUpdated when they hold.
 */
enum class Preference {
    CURRENT_APP_AGE_LIMIT_PASSED_VALUE,

    OVERALL_AGE_LIMIT_PASSED_VALUE,

    SYSTEM_CONSENT_ENABLED_VALUE,
}
