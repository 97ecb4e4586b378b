/*
 * Fixed O7Compliance-prefixed key strings for the user data entries: birth year, age limit result,
 * gender, opt-out and home country.
 */
package com.a11.compliance.core.data.internal.sharedpreferences

internal enum class ComplianceUserDataPreferenceKeys(val key: String) {
    BIRTH_YEAR(
        key = "O7Compliance_BirthYear",
    ),
    AGE_LIMIT_PASSED(
        key = "O7Compliance_AgeLimitPassed",
    ),
    GENDER(
        key = "O7Compliance_Gender",
    ),
    OPT_OUT(
        key = "O7Compliance_OptOut",
    ),
    HOME_COUNTRY(
        key = "O7Compliance_HomeCountry",
    );
}
