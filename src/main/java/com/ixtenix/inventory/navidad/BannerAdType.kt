/*
 * Contract for a banner ad: a suspending load, a show into a caller-supplied ViewGroup, and a hide
 * that takes no arguments.
 */
package com.ixtenix.inventory.navidad

import android.app.Activity
import android.view.ViewGroup
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener

interface BannerAdType {
    suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener)
    fun showInContainer(activity: Activity, container: ViewGroup, adEventListener: AdEventListener)
    fun hide()
}
