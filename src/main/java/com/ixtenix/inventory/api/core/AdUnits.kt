/*
 * Each unit carries its ad format in type; id and systemName are both computed from the constant's
 * name on every read.
 */
package com.ixtenix.inventory.api.core

/**
 * The ad units the app requests, each bound to its ad format. [systemName] is the name under which
 * the ad config lists the unit (compared ignoring case); [id] is the placement passed to the
 * adapters and events. The first commit holds no other spelling of the units, so both are the
 * constant's name.
 */
enum class AdUnits(val type: AdTypes) {
    DEFAULT_BANNER(AdTypes.BANNER),
    TTFTV_BANNER(AdTypes.BANNER),
    ADJUSTABLE_BANNER(AdTypes.BANNER),
    TTFTV_INLINE_BANNER(AdTypes.BANNER),
    DEFAULT_INTERSTITIAL(AdTypes.INTERSTITIAL),
    TTFTV_INTERSTITIAL(AdTypes.INTERSTITIAL),
    DEFAULT_REWARDED(AdTypes.REWARDED),
    DEFAULT_NATIVE(AdTypes.NATIVE),
    TTFTV_MREC(AdTypes.MREC),
    DEFAULT_SPLASH(AdTypes.SPLASH),
    HOT_SPLASH(AdTypes.HOT_SPLASH),
    DEFAULT_AUTO_NEWS(AdTypes.AUTO_NEWS),
    DEFAULT_MANUAL_NEWS(AdTypes.MANUAL_NEWS),
    DEFAULT_GAME_WALL_GRID(AdTypes.GAME_WALL_GRID),
    DEFAULT_DREAM_BUBBLE(AdTypes.DREAM_BUBBLE);

    /**
     * Renaming a constant changes both the placement id the adapters get and the name looked up in
     * the ad config; DEFAULT_BANNER is used for both.
     */
    val id: String
        get() = name

    val systemName: String
        get() = name
}
