/*
 * Both helpers are static for Java callers. fromFactory wraps even a null factory in a one-element
 * list rather than returning an empty list, and getDeviceId reads ANDROID_ID through the context's
 * content resolver.
 */
package app.alipay.pay

import android.content.Context
import android.provider.Settings
import app.ads.provider.AdFactory

/**
 * Arguments handed from the activity to the ads it hosts. [fromFactory] turns the activity's own
 * ad factory (the cross-promo interstitial) into the external ad list that AdsApi.updateAdSettings
 * takes.
 */
class ActivityArgs {
    companion object {
        @JvmStatic
        fun fromFactory(factory: AdFactory?): List<AdFactory?> = listOf(factory)

        /** The device's Android ID (identity.IdentityCache stores it as both device ids); null if unreadable. */
        @JvmStatic
        fun getDeviceId(context: Context): String? =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
