package com.ixtenix.engine.countrymanager

/**
 * The engine's country calls.
 */
interface CountryManagerBinding {

    /** Stores the country the player chose; null clears the choice. */
    fun setChosenCountryCode(countryCode: String?)
}
