/*
 * Extends FullScreenAds with a callback that receives an AdsProvider.
 */
package com.ixtenix.felis.ads

import ads.inventory.AdsProvider

interface FullScreenAdListener : FullScreenAds {
    fun onFullScreenAdReady(provider: AdsProvider)
}
