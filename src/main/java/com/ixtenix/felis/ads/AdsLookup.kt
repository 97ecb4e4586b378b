/*
 * Looks up the AdsApi for an activity through one shared top-level ActivityCache.
 */
package com.ixtenix.felis.ads

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.core.util.ActivityCache
import ads.inventory.AdsProvider

val cache = ActivityCache<AdsProvider>()

fun <T> getAds(activity: T): AdsApi where T : FragmentActivity, T : LifecycleOwner {
    // The result is cast to AdsProvider, so any other type throws ClassCastException; its
    // inventory is returned.
    val provider = coil.disk.c_2.e(activity, 0, cache, activity) as AdsProvider
    return provider.inventory
}
