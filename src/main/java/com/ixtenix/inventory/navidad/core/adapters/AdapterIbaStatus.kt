/*
 * Three states keep an undecided network apart from an explicit refusal.
 */
package com.ixtenix.inventory.navidad.core.adapters

/**
 * Whether interest-based ads were decided for a network: not yet, allowed, or not allowed.
 */
enum class AdapterIbaStatus {
    IBA_NOT_SET,
    IBA_SET_TO_TRUE,
    IBA_SET_TO_FALSE
}
