/*
 * Enum of implementation kinds with a case-insensitive lookup from the backend's strings.
 */
package com.ixtenix.inventory.navidad.o7.be

/**
 * How an adapter is implemented, as the ad config ("be", the backend) names it: plain, mediated,
 * offline, header bidding (loader, pre-loader, renderer), server-to-server or tail mediation.
 */
enum class AdAdapterFactoryImpls {
    DEFAULT,
    MEDIATION,
    OFFLINE,
    HB,
    HB_LOADER,
    HB_PRE_LOADER,
    HB_RENDERER,
    S2S,
    TM;

    /**
     * The lookup matches against the constant names, so "hb_loader" or "Hb_Loader" gives
     * HB_LOADER; null, an unknown name or "hb-loader" with a hyphen gives null.
     */
    companion object {
        /**
         * The implementation the backend names, ignoring case; null when it names none the SDK
         * knows.
         */
        @JvmStatic
        fun convertFromBeToType(value: String?): AdAdapterFactoryImpls? =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
