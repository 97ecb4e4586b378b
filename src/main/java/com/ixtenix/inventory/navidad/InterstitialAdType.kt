/*
 * Contract for an interstitial ad: a suspending load with a visibility listener, and a show with
 * an event listener.
 */
package com.ixtenix.inventory.navidad

import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener

interface InterstitialAdType {
    suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener)
    fun show(activity: Activity, adEventListener: AdEventListener)
}
