/*
 * Holds one constant: forName("best_rank") returns BEST_RANK, any other text returns null, and id
 * always yields the upper-case "BEST_RANK".
 */
package com.ixtenix.inventory.navidad.core.display

/**
 * The display strategies an ad unit's config can name (NavidAdConfig.DisplayStrategyConfig.id).
 */
enum class AdDisplayStrategies {
    BEST_RANK;

    /** The id the selection event reports for the strategy: the name the config gives it. */
    val id: String
        get() = name

    companion object {
        /** The strategy named [name], ignoring case; null for a name no strategy has. */
        @JvmStatic
        fun forName(name: String): AdDisplayStrategies? =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
