/*
 * Kinds of mediation block, each carrying a lowercase string identifier in type.
 */
package com.ixtenix.inventory.navidad.core.selection.blocks

enum class MediationBlockType(val type: String) {
    HB_BIDDING("hb_bidding"),
    SDK_WATERFALL("sdk_waterfall"),
    TAIL_MEDIATION("tail_mediation"),
    OFFLINE("offline"),
}
