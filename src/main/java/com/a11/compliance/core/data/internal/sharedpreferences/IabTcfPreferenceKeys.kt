package com.a11.compliance.core.data.internal.sharedpreferences

/**
 * Enum class that represents available tcf preference keys
 * Allows to get key values by enum entry
 *
 * @param [key] raw value of the preference key
 *
 * */
internal enum class IabTcfPreferenceKeys(val key: String) {
    /**
     * These names are fixed by the IAB TCF standard so that other SDKs can read them. All start
     * with "IABTCF_", the IAB_TCF group's keyStart.
     */
    TCF_CONSENT_STRING("IABTCF_TCString"),
    TCF_VENDOR_CONSENTS("IABTCF_VendorConsents"),
    TCF_VENDOR_LEGITIMATE_INTERESTS("IABTCF_VendorLegitimateInterests"),
    TCF_PURPOSE_CONSENTS("IABTCF_PurposeConsents"),
    TCF_PURPOSE_LEGITIMATE_INTERESTS("IABTCF_PurposeLegitimateInterests"),
    TCF_GDPR_APPLIES("IABTCF_gdprApplies"),
}
