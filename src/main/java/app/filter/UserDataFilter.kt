/*
 * Five legislation checks in one class, chosen by kind. Kinds 0 to 3 read only the shared
 * legislation service, so they give the same verdict for every adapter at a given moment. Kind 4
 * alone uses the adapter's network to look up a policy.
 */
package app.filter

import adapter.settings.AdapterSettings
import com.ixtenix.inventory.api.o7.legislation.AgeGateState
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.AdapterFilters

/**
 * The user-data filters, picked by [kind] as AdapterFilterFactory builds them:
 * 0 opt-out (restricted processing), 1 over age (age gate passed), 2 under age (age gate failed),
 * 3 unknown or under age (age gate not passed), 4 user data (the network's policy does not allow
 * personalised data).
 */
class UserDataFilter(private val appServices: AppServices, private val kind: Int) : AdapterFilter {

    /**
     * Any kind above 3, or below 0, maps to the user-data type.
     */
    override fun getFilterType(): AdapterFilters = when (kind) {
        0 -> AdapterFilters.OPTOUT_FILTER
        1 -> AdapterFilters.OVER_AGE_FILTER
        2 -> AdapterFilters.UNDER_AGE_FILTER
        3 -> AdapterFilters.UNKNOWN_OR_UNDER_AGE_FILTER
        else -> AdapterFilters.USERDATA_FILTER
    }

    override fun shouldFilter(adapterSettings: AdapterSettings?): Boolean {
        val legislation = appServices.legislationService
        // Kinds 2 and 3 overlap: a failed gate filters under both, while a gate in any other
        // non-passed state filters only under 3.
        return when (kind) {
            0 -> legislation.isRestricted
            1 -> legislation.ageGateState == AgeGateState.PASSED
            2 -> legislation.ageGateState == AgeGateState.FAILED
            3 -> legislation.ageGateState != AgeGateState.PASSED
            else -> {
                // Null settings or a missing network name let the adapter load under kind 4.
                val network = adapterSettings?.adNetwork ?: return false
                !legislation.getPolicy(network).allowed
            }
        }
    }

    override fun getFilterName(): String = javaClass.simpleName
}
