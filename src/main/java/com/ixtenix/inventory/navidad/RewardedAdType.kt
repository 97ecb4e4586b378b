package com.ixtenix.inventory.navidad

import android.app.Activity
import app.vast.VastTracker
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener

interface RewardedAdType {
    suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener)
    /**
     * As in AdLifecycle, show takes a VastTracker; close is declared separately.
     */
    fun show(vastTracker: VastTracker, activity: Activity, adEventListener: AdEventListener)
    fun close()
}
