/*
 * Called by the display pair: isReady reports a pick, render shows it to a listener, and destroy
 * frees it.
 */
package nativeads

import adlisteners.AdEventListener
import android.app.Activity
import android.view.View

/**
 * Displays the native unit's selected ad for selectorpair.SelectorDisplayPair: whether one is
 * ready, rendering it for the caller's views, and destroying it again.
 */
interface DisplayController {
    fun isReady(): Boolean

    fun render(activity: Activity, listener: AdEventListener, views: Map<String, View?>)

    fun destroy()
}
