/*
 * Two-mode adapter filter in which the mode picks both the type tag and the name. Only mode 0 can
 * block an adapter, by comparing two numbers from its settings.
 */
package app.filter

import adapter.settings.AdapterSettings
import com.ixtenix.inventory.navidad.core.common.AdapterFilters

/**
 * Kind 0 is the cap filter (HAS_CAP): an adapter whose load count (the settings' priority) has
 * reached its cap (maxRetries, -1 for none) does not load again. Kind 1 is the storage filter
 * (STORAGE_FILTER); the settings do not say whether a result is stored, so it lets every adapter
 * through.
 */
class CapabilityFilter(private val kind: Int) : AdapterFilter {

    override fun getFilterType(): AdapterFilters =
        if (kind == 0) AdapterFilters.HAS_CAP else AdapterFilters.STORAGE_FILTER

    override fun shouldFilter(adapterSettings: AdapterSettings?): Boolean {
        // Null settings, and any kind other than 0, never filter.
        if (adapterSettings == null || kind != 0) return false
        val cap = adapterSettings.maxRetries
        // With maxRetries 3, priority 3 or more filters and priority 2 passes. Any negative cap
        // turns the check off.
        return cap >= 0 && adapterSettings.priority >= cap
    }

    // "already-in-storage" is the name AdEventReporter checks for stored, ready adapters; the code
    // names no other, so the cap filter goes by its class's simple name.
    override fun getFilterName(): String = if (kind == 0) javaClass.simpleName else "already-in-storage"
}
