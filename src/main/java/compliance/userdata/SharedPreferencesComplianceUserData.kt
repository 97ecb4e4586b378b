/*
 * Supplies ComplianceUserData by handing both lookups to a SharedPreferencesDataProvider, with no
 * caching or conversion of its own.
 */
package compliance.userdata

import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceUserDataPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider

/**
 * Compliance user data with data from shared preferences.
 */
internal class SharedPreferencesComplianceUserData(
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider
) : ComplianceUserData {

    override fun getGender(): String? {
        // Gender is read as a plain string under the GENDER preference key.
        return sharedPreferencesDataProvider.getStringValue(ComplianceUserDataPreferenceKeys.GENDER.key)
    }

    override fun getBirthYear(): Int? {
        // Birth year comes from the provider's own getter rather than a key lookup here.
        return sharedPreferencesDataProvider.getBirthYear()
    }
}
