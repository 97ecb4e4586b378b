/*
 * Holds one icon ad as three public final strings, set once in the constructor, which checks none
 * of them for null.
 */
package com.ixtenix.engine.gamewall.data;

/**
 * One icon ad of the game wall as the engine gets it (GameWallPlugin.OnGameWallIconAdsLoaded, a JSON
 * list of these): the ad's id, its icon and its name.
 */
public final class GameWallIconData {
    public final String adId;
    public final String iconUrl;
    public final String name;

    public GameWallIconData(String adId, String iconUrl, String name) {
        this.adId = adId;
        this.iconUrl = iconUrl;
        this.name = name;
    }
}
