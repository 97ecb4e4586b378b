/*
 * Hands the engine's chosen country to the country manager in a new coroutine.
 * setChosenCountryCode therefore returns before the value is stored, and a cancelled scope drops
 * the value.
 */
package com.ixtenix.engine.countrymanager

import com.ixtenix.felis.core.countrymanager.CountryManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The engine's country binding: the app's country manager (detected and chosen country) and the
 * scope its lookups run in.
 */
class FelisCountryManagerBinding(
    val countryManager: CountryManager,
    val coroutineScope: CoroutineScope,
) : CountryManagerBinding {

    override fun setChosenCountryCode(countryCode: String?) {
        coroutineScope.launch { countryManager.setChosenCountryCode(countryCode) }
    }
}
