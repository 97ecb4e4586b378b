/*
 * id is computed once per constant, e.g. NAVIDAD_DEBUG gives "navidad-debug".
 */
package com.ixtenix.inventory.navidad.core.events

/**
 * Groups of the ad events; [id] is the constant's name lowercased and hyphenated, as in the fixed
 * group "navidad-special".
 */
enum class AdEventGroupIds {
    NAVIDAD,
    NAVIDAD_DEBUG,
    NAVIDAD_HB,
    NAVIDAD_INFO;

    val id: String = name.lowercase().replace('_', '-')
}
