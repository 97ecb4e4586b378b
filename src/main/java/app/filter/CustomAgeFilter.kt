/*
 * Blocks an adapter when its network is listed in the custom age settings and the age gate has not
 * been passed. The shared legislation service is read on every check, so the verdict follows the
 * current gate state.
 */
package app.filter

import adapter.settings.AdapterSettings
import com.ixtenix.inventory.api.o7.legislation.AgeGateState
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.AdapterFilters

/**
 * The adapter config's custom age settings, keyed by ad network: a network listed there loads only
 * once the age gate has been passed. The inner maps are kept as the backend sends them.
 */
class CustomAgeFilter(
    private val appServices: AppServices,
    private val customAgeSettings: Map<String, Map<String, String>>?,
) : AdapterFilter {

    override fun getFilterType(): AdapterFilters = AdapterFilters.CUSTOM_AGE_FILTER

    override fun shouldFilter(adapterSettings: AdapterSettings?): Boolean {
        val network = adapterSettings?.adNetwork ?: return false
        // Only the key's presence matters and the inner maps are never read. A null settings map
        // lets every network through.
        if (customAgeSettings?.containsKey(network) != true) return false
        // An unknown state filters just as a failed one does.
        return appServices.legislationService.ageGateState != AgeGateState.PASSED
    }

    override fun getFilterName(): String = javaClass.simpleName
}
