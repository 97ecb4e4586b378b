package com.a11.compliance.core.data.internal.sharedpreferences

import androidx.annotation.Keep

/**
 * Enum class of SharedPreference group
 *
 * @property [keyStart] SharedPreference keyStart
 * @property [key] group key identifier
 */
@Keep
internal enum class SharedPreferenceGroup(val key: String, val keyStart: String) {
    /**
     * Prefix of every key in the three O7Compliance key enums, the "O7ComplianceEvent_" keys
     * included.
     */
    O7COMPLIANCE(
        key = "O7Compliance-GROUP_KEY",
        keyStart = "O7Compliance",
    ),
    IAB_TCF(
        key = "IABTCF-GROUP_KEY",
        keyStart = "IABTCF_",
    ),
    /**
     * Here keyStart is the whole key "IABUSPrivacy_String", not a shorter prefix.
     */
    IAB_US_PRIVACY_STRING(
        key = "IABUSPrivacyString-GROUP_KEY",
        keyStart = "IABUSPrivacy_String",
    ),
}
