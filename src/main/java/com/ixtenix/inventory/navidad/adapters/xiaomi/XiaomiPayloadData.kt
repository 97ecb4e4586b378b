/*
 * Parses one optional flag from an untyped payload map into an immutable value.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

/**
 * The Xiaomi banner options carried in the adapter's payload (ext) map.
 */
data class XiaomiPayloadData(val disableAdaptiveBanners: Boolean) {
    companion object {
        /**
         * The tree does not show the payload's key name, so it stays blank here; when it is absent
         * or not a boolean, adaptive banners stay allowed.
         */
        private const val KEY_DISABLE_ADAPTIVE_BANNERS = ""

        /**
         * A safe cast: a string "true" or a number reads as false, just like a missing key.
         */
        fun initFromJson(payload: Map<String, Any>): XiaomiPayloadData =
            XiaomiPayloadData(payload[KEY_DISABLE_ADAPTIVE_BANNERS] as? Boolean ?: false)
    }
}
