/*
 * id returns the constant's name as is, e.g. "STORAGE_FULL", unlike the lowercase hyphenated ids
 * of the result enums.
 */
package com.ixtenix.inventory.navidad.core.common

/**
 * When a selector stops: forced, after a finite number of iterations, when the result storage is
 * full, or when the unit has no config. UNKNOWN stands for a condition the config names but the
 * SDK does not know.
 */
enum class StopConditions {
    FORCE,
    FINITE_ITERATION,
    STORAGE_FULL,
    NO_CONFIG,
    UNKNOWN;

    /** The condition's name as the config and the events give it. */
    val id: String get() = name
}
