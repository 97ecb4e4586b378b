package com.ixtenix.felis.core.config.domain

/**
 * The kind of a game wall layout unit, named by the config (valueOf). The first commit names no
 * value, so any unit type the config sends is rejected.
 */
enum class LayoutUnitType
