/*
 * Adapts a selection controller and a display controller to the rewarded ad type. Loading hands
 * the activity to selection and starts it, while showing and closing go to the display controller.
 */
package ads.selection2

import android.app.Activity
import app.ads2.AdStopPolicy
import android.view.ViewGroup
import addisplay.AdDisplayController
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.RewardedAdType
import com.ixtenix.inventory.navidad.core.selection.SelectionController

class AdPresenter(
    private val selectionController: SelectionController,
    private val adPresenter: AdDisplayController,
) : RewardedAdType {

    override suspend fun load(activity: Activity, listener: AdUnitsVisibilityListener) {
        selectionController.setActivity(activity)
        // While the MREC type is stopped by policy, selection is not started; the controller is
        // only marked as restart-pending.
        if (AdStopPolicy.PolicyRegistry.isStopped(AdTypes.MREC)) {
            selectionController.markRestartPending()
            return
        }

        selectionController.startSelectionBlocking(activity, listener)
    }

    override fun show(assetUrl: () -> ViewGroup, context: Activity, eventListener: AdEventListener) {
        // Show may receive a different activity than load did, so the selection controller is
        // given the current one before display.
        selectionController.setActivity(context)
        adPresenter.show(context, assetUrl, eventListener)
    }

    override fun close() {
        adPresenter.close()
    }
}
