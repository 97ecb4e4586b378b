/*
 * Gives each compliance event entry a fixed string key; all five keys begin with
 * O7ComplianceEvent_, which also matches the O7Compliance keyStart of
 * SharedPreferenceGroup.O7COMPLIANCE.
 */
package com.a11.compliance.core.data.internal.sharedpreferences

internal enum class ComplianceEventPreferenceKeys(val key: String) {
    COMPLIANCE_MODE(
        key = "O7ComplianceEvent_ComplianceMode"
    ),
    UPDATE_STATE_ID(
        key = "O7ComplianceEvent_UpdateStateId"
    ),
    COLLECTION_ID(
        key = "O7ComplianceEvent_CollectionId"
    ),
    FRESH_INSTALL(
        key = "O7ComplianceEvent_FreshInstall"
    ),
    PREFERENCE_COLLECTION_INITIATOR(
        key = "O7ComplianceEvent_PreferenceCollectionInitiator",
    );
}
