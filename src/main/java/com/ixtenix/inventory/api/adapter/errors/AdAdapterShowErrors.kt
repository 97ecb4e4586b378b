/*
 * reason lowercases the name and turns underscores into dashes, so AD_NOT_READY gives
 * ad-not-ready.
 */
package com.ixtenix.inventory.api.adapter.errors

/**
 * Why an adapter failed to show; [reason] is what the show-failed events report.
 */
enum class AdAdapterShowErrors {
    AD_NOT_READY,
    AD_EXPIRED,
    OTHER;

    val reason: String = name.lowercase().replace('_', '-')
}
