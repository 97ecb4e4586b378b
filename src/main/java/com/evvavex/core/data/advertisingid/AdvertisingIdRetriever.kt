package com.evvavex.core.data.advertisingid

import android.content.Context

/**
 * Returning null lets the manager move on to the next retriever.
 */
internal interface AdvertisingIdRetriever {
    /**
     * Retrieve Advertising ID.
     *
     * @param context Application context.
     * @return [AdvertisingIdInfo] or null if AdvertisingId is not supported.
     */
    suspend fun retrieve(context: Context): AdvertisingIdInfo?
}
