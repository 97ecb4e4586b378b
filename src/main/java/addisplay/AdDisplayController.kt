package addisplay

import adlisteners.AdEventListener
import android.app.Activity
import android.view.ViewGroup

/**
 * Shows a unit's selected ad in the container the caller supplies, and closes it again.
 * DreamBubbleAdManager and ads.selection2.AdPresenter delegate their show and close to it.
 */
interface AdDisplayController {
    /** Shows the ad in the container that [container] returns, reporting to [listener]. */
    fun show(activity: Activity, container: () -> ViewGroup, listener: AdEventListener)

    /** Removes the shown ad. */
    fun close()
}
