/*
 * The same two-method shape: a suspending load with a visibility listener and a synchronous show
 * with an event listener.
 */
package com.ixtenix.inventory.navidad

import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener

interface AdLoadable {
    suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener)
    fun show(activity: Activity, adEventListener: AdEventListener)
}
