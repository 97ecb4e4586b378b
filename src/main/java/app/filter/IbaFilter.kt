/*
 * Blocks a flagged adapter when the legislation policy for its network is not allowed. The policy
 * is looked up anew on each check, so the verdict tracks the current legislation state.
 */
package app.filter

import adapter.settings.AdapterSettings
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.AdapterFilters

/**
 * Keeps an interest-based (IBA) adapter from loading while the legislation policy of its network
 * does not allow personalised ads. The adapters put their IBA flag in the settings' test-mode field
 * and their network name in the ad unit id (see [AdapterSettings.getAdNetwork]).
 */
class IbaFilter(private val appServices: AppServices) : AdapterFilter {

    override fun getFilterType(): AdapterFilters = AdapterFilters.IBA_FILTER

    override fun shouldFilter(adapterSettings: AdapterSettings?): Boolean {
        // Unflagged adapters pass whatever the policy says.
        if (adapterSettings == null || !adapterSettings.isTestMode) return false
        // With no network name the policy is never consulted and the adapter loads.
        val network = adapterSettings.adNetwork ?: return false
        return !appServices.legislationService.getPolicy(network).allowed
    }

    override fun getFilterName(): String = javaClass.simpleName
}
