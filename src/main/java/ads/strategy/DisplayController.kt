/*
 * Display contract. The container comes as a function, so an implementation chooses when to obtain
 * the ViewGroup.
 */
package ads.strategy

import adlisteners.AdEventListener
import android.app.Activity
import android.view.ViewGroup

/**
 * Displays a unit's selected ad for ads.selection.AdSessionDelegate: show in the container the
 * caller supplies, reset, and hide.
 */
interface DisplayController {
    fun show(container: () -> ViewGroup, activity: Activity, listener: AdEventListener)

    fun reset()

    fun hide()
}
