package com.ixtenix.inventory.navidad

import android.app.Activity
import android.view.ViewGroup
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener

interface AdLifecycle {
    suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener)
    /**
     * Unlike AdLoadable, show also takes a provider of the container the ad is placed in; getState
     * reports state as an Int.
     */
    fun show(container: () -> ViewGroup, activity: Activity, adEventListener: AdEventListener)
    fun getState(): Int
    fun reset()
    fun hide()
}
