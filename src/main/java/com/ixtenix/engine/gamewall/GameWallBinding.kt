/*
 * Declares the game wall calls with PascalCase names, which the suppression permits. Start and
 * update both take the minigame configuration as one string.
 */
package com.ixtenix.engine.gamewall

/**
 * The engine's game wall calls; the method names are the ones the engine plugin calls.
 */
@Suppress("FunctionName")
interface GameWallBinding {

    fun ShowGameWall()

    fun HideGameWall()

    fun LoadGameWallIconAds()

    fun ShowGameWallIconAd(adId: String)

    fun StartPublisher(minigameConfiguration: String)

    fun UpdateMinigames(minigameConfiguration: String)

    fun ToggleSfxSound(enabled: Boolean)
}
