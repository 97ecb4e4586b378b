/*
 * Lists ad selector strategies, each carrying a system name string and its own isSplitProcessors
 * flag.
 */
package com.ixtenix.inventory.navidad.core

enum class AdSelectors(
    val systemName: String
) {
    HYBRID_MEDIATION_01("hybrid_mediation_01") {
        override val isSplitProcessors: Boolean = true
    },
    DYNAMIC_MEDIATION_01("dynamic_mediation_01") {
        override val isSplitProcessors: Boolean = true
    },
    OPTIMIZED_HYBRID_MEDIATION_01("optimized_hybrid_mediation_01") {
        override val isSplitProcessors: Boolean = true
    },
    BLOCK_MEDIATION_MAX_PRICE_01("block_mediation_max_price_01") {
        override val isSplitProcessors: Boolean = true
    };

    /**
     * Abstract, so every constant must declare it. All four current constants set it to true.
     */
    abstract val isSplitProcessors: Boolean

    companion object
}
