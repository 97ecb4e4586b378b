/*
 * The detected code comes straight from EnvironmentInfo and the chosen one from a single
 * preference key. An empty string on either side counts as none.
 */
package com.ixtenix.felis.core.countrymanager

import android.content.SharedPreferences
import com.ixtenix.felis.core.info.EnvironmentInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * [CountryManager] with the detected country from the environment info and the user's choice
 * kept in [preferences]; preference reads and writes run on [dispatcher].
 */
class CountryManagerImpl(
    private val environmentInfo: EnvironmentInfo,
    private val preferences: SharedPreferences,
    private val dispatcher: CoroutineDispatcher
) : CountryManager {

    /**
     * Example: a stored choice of "" is skipped and the detected code returned. With no choice and
     * an empty detected code, the result is null.
     */
    override suspend fun fetchCountryCode(): String? =
        getChosenCountryCode()?.takeIf { it.isNotEmpty() } ?: getDetectedCountryCode()

    override suspend fun hasUserChosenCountry(): Boolean = withContext(dispatcher) {
        // Also true when the stored choice is an empty string, so this can disagree with
        // fetchCountryCode, which ignores such a choice.
        preferences.contains(KEY_CHOSEN_COUNTRY)
    }

    override suspend fun getChosenCountryCode(): String? = withContext(dispatcher) {
        preferences.getString(KEY_CHOSEN_COUNTRY, null)
    }

    override suspend fun getDetectedCountryCode(): String? =
        environmentInfo.countryCode.takeIf { it.isNotEmpty() }

    override suspend fun setChosenCountryCode(countryCode: String?) = withContext(dispatcher) {
        preferences.edit().apply {
            // apply writes to disk asynchronously, but a read on the same SharedPreferences right
            // after already sees the new value.
            if (countryCode == null) remove(KEY_CHOSEN_COUNTRY) else putString(KEY_CHOSEN_COUNTRY, countryCode)
        }.apply()
    }

    private companion object {
        const val KEY_CHOSEN_COUNTRY = "chosenCountryCode"
    }
}
