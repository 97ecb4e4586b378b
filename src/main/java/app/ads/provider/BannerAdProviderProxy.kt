/*
 * Adds banner sizing to the shared initialize-and-load lifecycle: a fixed size and the largest
 * adaptive size, both worked out for a given activity.
 */
package app.ads.provider

import android.app.Activity
import android.view.View
import com.ixtenix.inventory.api.core.BannerAdSizes

/**
 * Banner ad of an outside provider: initialized and loaded through [AdInstance]; show hands out
 * the loaded banner view, or null when there is none.
 */
interface BannerAdProviderProxy : AdInstance {
    fun getBannerSize(activity: Activity): BannerAdSizes
    fun getMaxAdaptiveSize(activity: Activity): BannerAdSizes
    fun show(): View?
}
