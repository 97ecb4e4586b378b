/*
 * Contract for a native ad: a suspending load, an isReady check, a render call, and a destroy
 * call.
 */
package com.ixtenix.inventory.navidad

import android.app.Activity
import android.view.View
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener

interface NativeAdType {
    suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener)
    fun isReady(): Boolean
    /**
     * Values in the config map may be null.
     */
    fun render(activity: Activity, listener: AdEventListener, config: Map<String, View?>)
    fun destroy()
}
