/*
 * Each constant's reason is its name in lowercase with dashes, so SDK_NETWORK_ERROR gives
 * sdk-network-error.
 */
package com.ixtenix.inventory.api.adapter.errors

/**
 * Why an adapter failed to load; [reason] is what the load-failed events report.
 */
enum class AdAdapterLoadErrors {
    NO_FILL,
    SDK_NOT_INITIALIZED,
    SDK_INVALID_REQUEST,
    SDK_INTERNAL_ERROR,
    SDK_NETWORK_ERROR,
    OTHER;

    val reason: String = name.lowercase().replace('_', '-')
}
