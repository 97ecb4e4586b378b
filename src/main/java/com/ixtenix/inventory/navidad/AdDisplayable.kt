/*
 * Declares a suspending load that reports to a visibility listener, and a non-suspending show that
 * reports to an event listener.
 */
package com.ixtenix.inventory.navidad

import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener

interface AdDisplayable {
    suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener)
    fun show(activity: Activity, adEventListener: AdEventListener)
}
