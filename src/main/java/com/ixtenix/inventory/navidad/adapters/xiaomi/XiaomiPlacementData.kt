/*
 * Reads two string entries of a placement map into an immutable pair of ids, never failing on
 * missing entries.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

/**
 * Where a Xiaomi ad comes from: the app id the SDK is initialized with and the placement (tag)
 * id the ad objects are built for, read from the adapter's placement map.
 */
data class XiaomiPlacementData(val appId: String, val placement: String) {
    companion object {
        /**
         * The tree does not show the placement map's key names, so they stay blank here; a key
         * that is absent gives an empty id.
         */
        private const val KEY_APP_ID = ""
        private const val KEY_PLACEMENT = ""

        /**
         * Both ids are non-null Strings, so a caller checking for a missing placement must test
         * for emptiness, not null.
         */
        fun fromMap(map: Map<String, String>): XiaomiPlacementData =
            XiaomiPlacementData(map[KEY_APP_ID].orEmpty(), map[KEY_PLACEMENT].orEmpty())
    }
}
