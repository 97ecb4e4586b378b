package com.a11.compliance.api.data

/**
 * States whose changes reach listeners as a list through onPreferencesUpdated.
 */
public enum class Preference {
    /**
     * Age limit passed state for the current app
     */
    CURRENT_APP_AGE_LIMIT_PASSED_VALUE,

    /**
     * Overall age limit passed state
     */
    OVERALL_AGE_LIMIT_PASSED_VALUE,

    /**
     * System consent enabled state
     */
    SYSTEM_CONSENT_ENABLED_VALUE,
}
