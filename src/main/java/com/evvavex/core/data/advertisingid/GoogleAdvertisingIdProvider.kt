/*
 * Reads the advertising ID and the limit-ad-tracking flag from Google Play services through
 * reflection, so the class works whether or not that library is on the classpath. Each reflective
 * lookup is lazy and cached after its first access, and a missing class or method becomes null
 * instead of an exception. retrieve needs all three methods: it invokes the static lookup with the
 * context, then reads both values from the returned object and wraps them in AdvertisingIdInfo.
 */
package com.evvavex.core.data.advertisingid

import android.content.Context
import com.a11.compliance.core.util.AppLogger as Logger

internal class GoogleAdvertisingIdProvider : AdvertisingIdRetriever {

    private val advertisingIdInfoMethod by lazy {
        // com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context)
        runCatching {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                .getMethod("getAdvertisingIdInfo", Context::class.java)
        }.getOrNull()
    }

    val infoClass by lazy {
        // com.google.android.gms.ads.identifier.AdvertisingIdClient.Info
        runCatching {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient\$Info")
        }.getOrNull()
    }

    /**
     * This depends on infoClass; if that class failed to load, the ?. call yields null, and
     * retrieve stops before invoking anything.
     */
    private val getIdMethod by lazy { runCatching { infoClass?.getMethod("getId") }.getOrNull() }

    private val isLimitAdTrackingEnabledMethod by lazy {
        runCatching { infoClass?.getMethod("isLimitAdTrackingEnabled") }.getOrNull()
    }

    override suspend fun retrieve(context: Context): AdvertisingIdInfo? {
        // A missing lookup ends retrieval with null and logs nothing, unlike a failure during
        // invocation below.
        val advertisingIdIfoMethod = advertisingIdInfoMethod ?: return null
        val getIdMethod = getIdMethod ?: return null
        val isAdTrackingLimitedMethod = isLimitAdTrackingEnabledMethod ?: return null

        return runCatching {
            // The receiver is null because getAdvertisingIdInfo is called as a static method whose
            // only argument is the Context.
            val advertisingIdInfoClient = advertisingIdIfoMethod.invoke(null, context)
            val advertisingId = getIdMethod.invoke(advertisingIdInfoClient)?.toString()
            // The cast throws if the call returns null or a non-Boolean; runCatching turns that
            // into a logged error and a null result.
            val isTrackingLimited =
                isAdTrackingLimitedMethod.invoke(advertisingIdInfoClient) as Boolean

            AdvertisingIdInfo(
                advertisingId = advertisingId,
                isLimitAdTrackingEnabled = isTrackingLimited,
            )
        }
            .onFailure { exception ->
                Logger.error("Error while retrieving advertising ID from Google", exception)
            }
            .onSuccess { id ->
                Logger.debug("Retrieved advertising ID from Google: '${id.advertisingId}' (isLimitAdTrackingEnabled: ${id.isLimitAdTrackingEnabled})")
            }
            .getOrNull()
    }

}
