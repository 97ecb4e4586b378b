package com.a11.compliance.core.data.internal.sharedpreferences

/**
 * Enum class that represents available us privacy preference keys
 * Allows to get key values by enum entry
 *
 * @param [key] raw value of the preference key
 *
 * */
internal enum class IabUsPrivacyStringKeys(val key: String) {
    /**
     * Standard IAB US Privacy key. Only this entry matches the IAB_US_PRIVACY_STRING keyStart;
     * "USPrivacyString" below does not.
     */
    IAB_US_PRIVACY_STRING("IABUSPrivacy_String"),
    OLD_US_PRIVACY_STRING("USPrivacyString"),
}
