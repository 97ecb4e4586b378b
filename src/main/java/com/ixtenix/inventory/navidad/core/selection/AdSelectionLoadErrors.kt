/*
 * loadError derives from the name: NO_CONFIGURATION gives "no-configuration".
 */
package com.ixtenix.inventory.navidad.core.selection

/**
 * Why a selection could not load anything; [loadError] is the reason the selection events report.
 */
enum class AdSelectionLoadErrors {
    NO_CONFIGURATION;

    val loadError: String = name.lowercase().replace('_', '-')
}
