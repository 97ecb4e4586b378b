/*
 * Holds one lazily created SelectorDefaultsConfig for the process and exposes its mediation type
 * map.
 */
package com.ixtenix.inventory.navidad.core.selection

object SelectionDefaults {
    @JvmField
    val defaults: Lazy<SelectorDefaultsConfig> = lazy { SelectorDefaultsConfig() }

    val mediationTypesMap: MutableMap<com.ixtenix.inventory.api.core.AdUnits, MediationType>
        get() = defaults.value.mediationTypesMap
}
