/*
 * reason derives from the name, e.g. NO_ADAPTERS gives "no-adapters", the text the hybrid event
 * form matches.
 */
package com.ixtenix.inventory.navidad.core.common

/**
 * How an ad selection ended; [reason] is what the selection events report.
 */
enum class AdSelectorResults {
    FINISHED_FILL,
    FINISHED_NO_FILL,
    FINISHED_FAIL,
    FINISHED_TIMEOUT,
    FINISHED_INTERRUPTED,
    NO_ADAPTERS;

    val reason: String = name.lowercase().replace('_', '-')
}
