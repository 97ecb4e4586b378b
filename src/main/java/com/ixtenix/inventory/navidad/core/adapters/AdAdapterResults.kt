/*
 * reason lowercases and hyphenates the name, e.g. FINISHED_FILL gives "finished-fill".
 */
package com.ixtenix.inventory.navidad.core.adapters

/**
 * How an adapter's or a block's run ended; [reason] is what the block events report.
 */
enum class AdAdapterResults {
    FINISHED_FILL,
    FINISHED_FAIL;

    val reason: String = name.lowercase().replace('_', '-')
}
