/*
 * Ad formats, each carrying its string id; several ids differ from the constant names, such as
 * REWARDED using "video" and NATIVE using "gamewall".
 */
package com.ixtenix.inventory.api.core

enum class AdTypes(val id: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("video"),
    NATIVE("gamewall"),
    MREC("mrec"),
    SPLASH("splash"),
    HOT_SPLASH("hotsplash"),
    AUTO_NEWS("autonews"),
    MANUAL_NEWS("talbevio"),
    GAME_WALL_GRID("gamewall-grid"),
    DREAM_BUBBLE("dreambubble");

    /**
     * Returns true when this constant equals any argument, and false for an empty argument list.
     */
    fun isAnyOf(vararg adTypes: AdTypes): Boolean {
        for (type in adTypes) {
            if (this == type) {
                return true
            }
        }
        return false
    }
}
