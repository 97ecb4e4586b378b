/*
 * Exposes a game wall grid ad as a unit that loads through a selection controller and shows
 * through an activity ad shower. Both load and show first hand the activity to the selector. When
 * the selector is the grid-specific controller, it also supplies the icon list and the enabled
 * check.
 */
package com.ixtenix.inventory.navidad.ads.gamewallgrid

import ads.display.ActivityAdShower
import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener
import androidx.annotation.UiThread
import app.ads2.AdStopPolicy
import app.ads3.BaseAdController
import com.ixtenix.inventory.api.core.AdIconData
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.AdType.GameWallGrid
import com.ixtenix.inventory.navidad.core.selection.SelectionController

class GameWallGridAdUnit(
    ctrl: SelectionController,
    du: ActivityAdShower
) : GameWallGrid {

    val selector: SelectionController = ctrl
    val delegate: ActivityAdShower = du
    val gridController: GameWallGridAdSelectorController?

    init {
        // as? gives null for any other SelectionController type, and then getIcons returns an
        // empty list and isEnabled returns false.
        val ctrl2 = selector as? GameWallGridAdSelectorController
        this.gridController = ctrl2
        if (ctrl2 != null) {
            val defaultConfig = ctrl2.navidadServices.persistenceService.getConfig()
            defaultConfig?.getAdUnitConfig(ctrl2.adUnit)
        }
    }

    @UiThread
    override suspend fun load(activity: Activity, visibilityListener: AdUnitsVisibilityListener) {
        val activity2 = activity
        selector.setActivity(activity2)
        // While the grid ad type is stopped, only markRestartPending is called, so no selection
        // starts in this call.
        if (AdStopPolicy.isStopped(AdTypes.GAME_WALL_GRID)) {
            val controller = selector
            controller.markRestartPending()
        } else {
            val controller2 = selector
            val nonNullActivity = activity2
            controller2.startSelectionBlocking(nonNullActivity, visibilityListener)
        }
    }

    override fun getIcons(): List<AdIconData> {
        val ad = gridController?.run {
             adLoadTracker.findFirst(null)
        }
        val iconData = (ad?.adapter as? BaseAdController)?.iconData
        // Returns zero or one icon. It uses only the first stored result, and only when that
        // result's adapter is a BaseAdController with non-null iconData.
        return if (iconData != null) listOf(iconData) else emptyList<AdIconData>()
    }

    @UiThread
    override fun show(activity2: Activity, state: AdEventListener) {
        selector.setActivity(activity2)
        delegate.showAd(activity2, state)
    }

    suspend fun isEnabled(): Boolean {
        val controller = gridController
        return controller?.isEnabled() ?: false
    }
}
