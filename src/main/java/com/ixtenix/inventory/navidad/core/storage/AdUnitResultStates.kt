/*
 * Names the stage a stored result is in; observers learn of changes through
 * AD_UNIT_RESULT_STATE_CHANGED.
 */
package com.ixtenix.inventory.navidad.core.storage

/**
 * States of a stored ad unit result: ready to show, on screen, ending, completed or expired.
 */
enum class AdUnitResultStates {
    READY,
    DISPLAYED,
    ENDING,
    COMPLETED,
    EXPIRED
}
