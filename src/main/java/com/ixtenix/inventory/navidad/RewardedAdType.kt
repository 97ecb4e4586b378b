package com.ixtenix.inventory.navidad

import android.app.Activity
import android.view.ViewGroup
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener

interface RewardedAdType {
    suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener)
    /**
     * As in AdLifecycle, show takes a provider of the container; close is declared separately.
     */
    fun show(container: () -> ViewGroup, activity: Activity, adEventListener: AdEventListener)
    fun close()
}
