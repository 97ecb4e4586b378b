/*
 * Adds only showing over an activity to the shared initialize-and-load lifecycle.
 */
package app.ads.provider

import android.app.Activity

/**
 * Full page (interstitial, rewarded, splash) ad of an outside provider: initialized and loaded
 * through [AdInstance], then shown on the activity.
 */
interface FullpageAdProviderProxy : AdInstance {
    fun show(activity: Activity)
}
