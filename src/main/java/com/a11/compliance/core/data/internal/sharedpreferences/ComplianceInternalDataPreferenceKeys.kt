/*
 * Pairs each internal compliance state entry (consent, web bundle, timestamp, ad tracking,
 * collection and version flags) with its fixed O7Compliance-prefixed key string.
 */
package com.a11.compliance.core.data.internal.sharedpreferences

internal enum class ComplianceInternalDataPreferenceKeys(val key: String) {
    IS_PRIVACY_CONSENT_PASSED(
        key = "O7Compliance_IsPrivacyConsentPassed",
    ),
    WEB_BUNDLE_VERSION(
        key = "O7Compliance_WebBundleVersion",
    ),
    IS_WEB_BUNDLE_READY(
        key = "O7Compliance_IsWebBundleReady",
    ),
    IS_REMOTE_WEB_BUNDLE_AVAILABLE(
        key = "O7Compliance_IsRemoteWebBundleAvailable",
    ),
    /**
     * The key text ends in DataUpdateTimeSPKey instead of echoing the entry name, so look it up by
     * the string, not by the entry name.
     */
    COMPLIANCE_DATA_UPDATED_TIMESTAMP(
        key = "O7Compliance_DataUpdateTimeSPKey",
    ),
    CACHED_LIMIT_AD_TRACKING_ENABLED(
        key = "O7Compliance_CachedLimitAdTrackingEnabled",
    ),
    HAS_STATE_BEEN_COLLECTED(
        key = "O7Compliance_HasStateBeenCollected",
    ),
    LAST_KNOWN_VERSION_CODE(
        key = "O7Compliance_LastKnownVersionCode",
    );
}
