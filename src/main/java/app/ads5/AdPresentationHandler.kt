/*
 * Implements AdLoadable by first handing the current activity to the selection controller on every
 * load and show. Load then either runs selection with the visibility listener or, while rewarded
 * ads are stopped, only flags a restart. Show passes display to the activity ad shower.
 */
package app.ads5

import android.app.Activity
import androidx.annotation.UiThread
import ads.display.ActivityAdShower
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener
import app.ads2.AdStopPolicy
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.AdLoadable
import com.ixtenix.inventory.navidad.core.selection.SelectionController

class AdPresentationHandler(
    private val adSelector: SelectionController,
    private val adPresenter: ActivityAdShower
) : AdLoadable {

    @UiThread
    override suspend fun load(activity: Activity, listener: AdUnitsVisibilityListener) {
        adSelector.setActivity(activity)

        // The check always uses the rewarded type, whatever unit this handler serves.
        if (AdStopPolicy.isStopped(AdTypes.REWARDED)) {
            adSelector.markRestartPending()
        } else {
            adSelector.startSelectionBlocking(activity, listener)
        }
    }

    override fun show(activity: Activity, listener: AdEventListener) {
        adSelector.setActivity(activity)
        adPresenter.showAd(activity, listener)
    }
}
