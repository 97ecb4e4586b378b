/*
 * Contract between an ad unit's owner and its selection run, with a suspending and a blocking way
 * to start it and an entry point for failures.
 */
package com.ixtenix.inventory.navidad.core.selection

import adlisteners.AdUnitsVisibilityListener
import android.app.Activity
import com.ixtenix.inventory.navidad.core.common.ServiceContext

/**
 * Runs the ad selection of one ad unit: the unit's selectors one after another over its
 * adapters, reporting the outcome to the caller's load listener.
 */
interface SelectionController {
    fun setActivity(activity: Activity)

    /** Asks for a new selection the next time the client lifecycle starts. */
    fun markRestartPending()

    /**
     * Activity and callback may both be null here, while setActivity requires an activity.
     */
    suspend fun startSelection(activity: Activity?, callback: AdUnitsVisibilityListener?)

    /** [startSelection] on the calling thread, which is blocked until it ends. */
    fun startSelectionBlocking(activity: Activity?, callback: AdUnitsVisibilityListener?)

    /** A null [throwable] means the selection could not start (no config): nothing is reported. */
    fun onSelectionFailed(throwable: Throwable?, serviceContext: ServiceContext?)
}
