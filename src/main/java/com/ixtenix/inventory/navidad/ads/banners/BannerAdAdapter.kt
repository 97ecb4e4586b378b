/*
 * Declares what a banner adapter must supply beyond AdAdapter: standard and inline sizes for an
 * activity, a view bound to a listener, and timing values.
 */
package com.ixtenix.inventory.navidad.ads.banners

import android.app.Activity
import android.view.View
import ads.mediation.AdapterListener
import com.ixtenix.inventory.api.core.BannerAdSizes
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter

interface BannerAdAdapter : AdAdapter {
	fun getBannerSizes(activity: Activity): BannerAdSizes?
	fun getInlineBannerSizes(activity: Activity): BannerAdSizes?
	fun createAdView(adapterListener: AdapterListener): View?
	val refreshInterval: Long
	val retryDelay: Long
}
