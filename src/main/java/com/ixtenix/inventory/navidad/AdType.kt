/*
 * Groups three ad-kind contracts as nested interfaces, all sharing the same suspending load and
 * non-suspending show signatures. AutoNews and TalbeVio add availability and enabled checks, and
 * GameWallGrid adds an icon list.
 */
package com.ixtenix.inventory.navidad

import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener
import com.ixtenix.inventory.api.core.AdIconData

interface AdType {
    interface AutoNews {
        suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener)
        /**
         * isAvailable suspends, so it can only be called from a coroutine, while isEnabled is a
         * plain synchronous check.
         */
        suspend fun isAvailable(): Boolean
        fun isEnabled(): Boolean
        fun show(activity: Activity, adEventListener: AdEventListener)
    }

    interface GameWallGrid {
        fun show(activity: Activity, adEventListener: AdEventListener)
        /**
         * Returns a non-null list of icon data.
         */
        fun getIcons(): List<AdIconData>
        suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener)
    }

    interface TalbeVio {
        suspend fun load(activity: Activity, adUnitsVisibilityListener: AdUnitsVisibilityListener)
        suspend fun isAvailable(): Boolean
        fun isEnabled(): Boolean
        fun show(activity: Activity, adEventListener: AdEventListener)
        /**
         * Only TalbeVio exposes getSource.
         */
        fun getSource(): String?
    }
}
