/*
 * Every call suspends, so implementations can read stored settings off the main thread.
 */
package com.ixtenix.felis.core.countrymanager

/**
 * The user's country: the one detected for the device, or the one the user chose in the
 * settings, which wins when set.
 */
interface CountryManager {

    /** The country code in effect: the chosen one if the user chose one, else the detected one. */
    suspend fun fetchCountryCode(): String?

    suspend fun hasUserChosenCountry(): Boolean

    /**
     * The stored choice as it is, even an empty one; only fetchCountryCode falls back to the
     * detected code.
     */
    suspend fun getChosenCountryCode(): String?

    suspend fun getDetectedCountryCode(): String?

    /** Stores [countryCode] as the user's choice; null clears the choice. */
    suspend fun setChosenCountryCode(countryCode: String?)
}
