/*
 * Three states, with no order or conversion between them defined here.
 */
package com.ixtenix.inventory.api.o7.legislation

/**
 * The subject's age gate: passed, failed, or not answered yet.
 */
enum class AgeGateState {
    PASSED,
    FAILED,
    UNKNOWN
}
