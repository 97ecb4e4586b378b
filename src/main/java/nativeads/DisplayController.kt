package nativeads

import adlisteners.AdEventListener
import android.app.Activity
import android.view.View

/**
 * Displays the native unit's selected ad for selectorpair.SelectorDisplayPair: whether one is
 * ready, rendering it into the app's views, and freeing it.
 */
interface DisplayController {
    fun isReady(): Boolean

    fun render(activity: Activity, listener: AdEventListener, config: Map<String, View?>)

    fun destroy()
}
