/*
 * Lists the adapter kinds a config may request; each kind's system name is just its constant name,
 * so VIDEO is "VIDEO".
 */
package com.ixtenix.inventory.navidad.o7.config

/**
 * The kind of ad an adapter config asks for within its format; [systemName] is the name the ad
 * factories register under ("DEFAULT", "VIDEO", "NATIVE", ...).
 */
enum class AdAdapterType {
    DEFAULT,
    VIDEO,
    NATIVE,
    REWARDED_INTERSTITIAL;

    val systemName: String
        get() = name
}
