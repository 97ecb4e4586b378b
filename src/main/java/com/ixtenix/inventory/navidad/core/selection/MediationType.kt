/*
 * Recorded per ad unit in the shared map of SelectorDefaultsConfig.
 */
package com.ixtenix.inventory.navidad.core.selection

/**
 * The mediation an ad unit's selection ran through: the app's own (O7) or an outside mediation
 * SDK whose adapters take part (MAX, LevelPlay).
 */
enum class MediationType {
    O7,
    MAX,
    LEVELPLAY
}
