/*
 * Reads the advertising ID and the limit-ad-tracking flag from Settings.Secure and wraps them in
 * an AdvertisingIdInfo. It returns null when the ID key is absent, or when the limit_ad_tracking
 * key is missing, because getInt then throws SettingNotFoundException. That exception is caught
 * and logged as a warning, and the method returns null instead of propagating it.
 */
package com.evvavex.core.data.advertisingid

import android.content.Context
import android.provider.Settings
import com.a11.compliance.core.util.AppLogger as Logger2

internal class AmazonAdvertisingIdRetriever : AdvertisingIdRetriever {

    override suspend fun retrieve(context: Context): AdvertisingIdInfo? {
        var result: AdvertisingIdInfo? = null
        try {
            val contentResolver = context.contentResolver

            val advertisingId =
                Settings.Secure.getString(contentResolver, "advertising_id")

            result = advertisingId
                ?.let {
                    AdvertisingIdInfo(
                        advertisingId = it,
                        isLimitAdTrackingEnabled = Settings.Secure.getInt(contentResolver, "limit_ad_tracking") != 0,
                    )
                }
                ?: run {
                    Logger2.debug("Retrieved null advertising ID from Amazon")
                    null
                }
        } catch (e: Settings.SettingNotFoundException) {
            Logger2.warn("Advertising ID is not available on Amazon", e)
        }
        // Logs only on success. Both failure paths have already logged above.
        result?.let {
            Logger2.debug("Retrieved advertising ID from Amazon: '${it.advertisingId}' (isLimitAdTrackingEnabled: ${it.isLimitAdTrackingEnabled})")
        }
        return result
    }
}
