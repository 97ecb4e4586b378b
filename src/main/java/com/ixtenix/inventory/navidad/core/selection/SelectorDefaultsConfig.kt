/*
 * Holds one map shared across selections.
 */
package com.ixtenix.inventory.navidad.core.selection

import com.ixtenix.inventory.api.core.AdUnits
import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide selection state shared by the selector controllers: the mediation type each ad
 * unit's last selection ran through.
 */
class SelectorDefaultsConfig {
    /**
     * Backed by ConcurrentHashMap, so threads may update it without outside locks; a null key or
     * value throws NullPointerException.
     */
    val mediationTypesMap: MutableMap<AdUnits, MediationType> = ConcurrentHashMap()
}
