/*
 * Declares the two-way contract between the engine's game wall binding and the wall. The binding
 * calls in to show, start, configure, set sound and close it, and the wall reports back through
 * the one GameWallListener.
 */
package gamewall

import android.app.Activity
import app.loader.Loader

/**
 * The game wall (the publisher's grid of games and ads), registered through ServiceLoader and
 * loaded with the main activity; the engine's game wall binding drives it.
 */
interface ContentProvider2 : Loader<Activity> {

    /** Receives the wall's events; set once, when the binding is created. */
    fun setListener(listener: GameWallListener)

    /** Shows the wall. */
    fun show()

    /** Starts the wall's publisher part. */
    fun start()

    /** Applies the engine's minigame configuration (JSON). */
    fun updateMinigames(minigameConfiguration: String)

    fun setSfxEnabled(enabled: Boolean)

    /** Closes the wall's soft view; [adsRemovalOnUse] as reported when the wall opened. */
    fun closeSoftView(adsRemovalOnUse: Boolean)

    /** Whether native ad inventory is loaded for the wall. */
    fun hasNativeInventory(): Boolean

    /** The wall's events, passed on to the engine. */
    interface GameWallListener {
        fun onAdImpression()

        /**
         * adId and gameId are plain strings; this interface fixes no format for them.
         */
        fun onAdClicked(adId: String)

        fun onGameSelected(gameId: String)

        fun onGameWallOpen(adsRemovalOnUse: Boolean)

        fun onGameWallAlreadyOpen()

        fun onGameWallClosed()

        fun onGameWallCannotOpen()
    }
}
