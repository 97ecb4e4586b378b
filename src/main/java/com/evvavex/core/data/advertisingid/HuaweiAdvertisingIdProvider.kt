/*
 * Reads the advertising ID and the limit-ad-tracking flag from Huawei Mobile Services through
 * reflection, so nothing breaks when that library is absent. It mirrors the Google provider, with
 * two differences: every failed lookup is logged at debug level, and the method lookups require
 * the Info class through checkNotNull rather than a safe call. Each lazy is resolved once and
 * cached, including a null result. retrieve gives up with null as soon as any lookup is missing,
 * and otherwise invokes the static lookup and reads both values from the result.
 */
package com.evvavex.core.data.advertisingid

import android.content.Context
import com.a11.compliance.core.util.AppLogger as Logger

internal class HuaweiAdvertisingIdProvider : AdvertisingIdRetriever {

    private val advertisingIdInfoMethod by lazy {
        // com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context)
        runCatching {
            Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient")
                .getMethod("getAdvertisingIdInfo", Context::class.java)
        }.onFailure { exception ->
            Logger.debug("Can't load Huawei advertising id implementation: ${exception.message}")
        }.getOrNull()
    }

    private val infoClass by lazy {
        // com.huawei.hms.ads.identifier.AdvertisingIdClient.Info
        runCatching {
            Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient\$Info")
        }.onFailure { exception ->
            Logger.debug("Can't load Huawei advertising id implementation: ${exception.message}")
        }.getOrNull()
    }

    private val getIdMethod by lazy {
        runCatching {
            // If infoClass is null, checkNotNull throws IllegalStateException, and runCatching
            // catches it. A missing Info class therefore also produces a debug log here and a null
            // method.
            checkNotNull(infoClass).getMethod("getId")
        }.onFailure { exception ->
            Logger.debug("Can't load Huawei advertising id implementation: ${exception.message}")
        }.getOrNull()
    }

    private val isLimitAdTrackingEnabledMethod by lazy {
        runCatching {
            checkNotNull(infoClass).getMethod("isLimitAdTrackingEnabled")
        }.onFailure { exception ->
            Logger.debug("Can't load Huawei advertising id implementation: ${exception.message}")
        }.getOrNull()
    }

    override suspend fun retrieve(context: Context): AdvertisingIdInfo? {
        // The lookups are read in this order and stop at the first null. If the client class is
        // missing, for example, the Info lazies are never touched and log nothing.
        val advertisingIdIfoMethod = advertisingIdInfoMethod ?: return null
        val getIdMethod = getIdMethod ?: return null
        val isAdTrackingLimitedMethod = isLimitAdTrackingEnabledMethod ?: return null

        return runCatching {
            // A null receiver means a static call with the Context as its only argument; any
            // exception it throws is caught, logged as an error and turned into null.
            val advertisingIdInfoClient = advertisingIdIfoMethod.invoke(null, context)
            val advertisingId = getIdMethod.invoke(advertisingIdInfoClient)?.toString()
            // A null or non-Boolean return makes this cast throw, which also ends in a logged
            // error and a null result.
            val isTrackingLimited = isAdTrackingLimitedMethod.invoke(advertisingIdInfoClient) as Boolean

            AdvertisingIdInfo(
                advertisingId = advertisingId,
                isLimitAdTrackingEnabled = isTrackingLimited
            )
        }
            .onFailure { exception ->
                Logger.error("Error while retrieving advertising ID from Huawei", exception)
            }
            .onSuccess { id ->
                Logger.debug("Retrieved advertising ID from Huawei: '${id.advertisingId}' (isLimitAdTrackingEnabled: ${id.isLimitAdTrackingEnabled})")
            }
            .getOrNull()
    }
}
