package com.ixtenix.inventory.navidad

import android.app.Activity
import app.vast.VastTracker
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener

interface AdLifecycle {
    suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener)
    /**
     * Unlike AdLoadable, show also takes a VastTracker; getState reports state as an Int.
     */
    fun show(vastTracker: VastTracker, activity: Activity, adEventListener: AdEventListener)
    fun getState(): Int
    fun reset()
    fun hide()
}
