/*
 * Holds open measurement settings. The partner name and app version defaults come from one config
 * string split on slashes.
 */
package com.ixtenix.inventory.renderer.om

data class OmSettings(
    val omRequired: Boolean = true,
    val omPartnerName: String = omidPartnerName,
    val appVersionName: String = omidAppVersionName
) {
    companion object {
        /**
         * The string is read once, on first use. For example, x/1.0 gives partner x and version
         * 1.0. With no slash, both defaults get the whole string.
         */
        private val omidPartnerNames = lazy { FLOW_CONFIG().getString("omsdk_v1_identifier", "").split("/") }

        private val omidPartnerName: String
            get() = omidPartnerNames.value.first()

        private val omidAppVersionName: String
            get() = omidPartnerNames.value.last()
    }
}
