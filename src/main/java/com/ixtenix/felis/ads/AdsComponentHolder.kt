/*
 * Exposes that cache through a static getter, so Java code reaches it as
 * AdsComponentHolder.getKey().
 */
package com.ixtenix.felis.ads

import ads.inventory.AdsProvider
import com.ixtenix.felis.core.util.ActivityCache

/**
 * Holds the per-activity ads provider cache (the one getAds reads) under the name other modules
 * look it up by.
 */
object AdsComponentHolder {
    @JvmStatic
    val key: ActivityCache<AdsProvider>
        get() = cache
}
