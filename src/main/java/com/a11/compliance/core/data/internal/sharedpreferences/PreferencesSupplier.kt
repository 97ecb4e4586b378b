/*
 * Returns, on each call, one of three preference objects picked by the constructor's id: 0 gives
 * the default shared preferences, 1 gives a private named file, and any other value gives a
 * key-to-record map decoded from JSON held in the provider's public preferences.
 */
package com.a11.compliance.core.data.internal.sharedpreferences

import android.content.Context
import androidx.preference.PreferenceManager
import com.squareup.moshi.Types

internal class PreferencesSupplier(
    private val provider: SharedPreferencesDataProvider,
    private val id: Int
) : () -> Any {

    override operator fun invoke(): Any {
        return when (id) {
            0 -> {
                PreferenceManager.getDefaultSharedPreferences(provider.context)
            }
            1 -> {
                provider.context.getSharedPreferences("O7CompliancePrivateHiddenPreferences", Context.MODE_PRIVATE)
            }
            else -> {
                // A missing JSON string and a null decode result both yield an empty mutable map,
                // so this branch never returns null.
                provider.publicPreferences.getString("O7Compliance_SpecificSharedPrefsMap", null)?.let {
                    val specificSharedPreferencesType = Types.newParameterizedType(
                        MutableMap::class.java, String::class.java, SpecificSharedPreference::class.java)
                    @Suppress("UNCHECKED_CAST")
                    provider.serializer.fromJsonForType<Map<String, SpecificSharedPreference>?>(specificSharedPreferencesType, it)
                } ?: mutableMapOf<String, SpecificSharedPreference>()
            }
        }
    }
}
