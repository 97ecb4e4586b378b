/*
 * Outcomes that a block's select call reports alongside its chosen result.
 */
package com.ixtenix.inventory.navidad.core.selection.blocks

enum class MediationBlockState {
    SUCCESS,
    FAILED,
    NOT_STARTED
}
