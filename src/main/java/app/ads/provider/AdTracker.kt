package app.ads.provider

import android.content.Context

/**
 * collectProperties suspends, so it must be called from a coroutine.
 */
interface AdTracker {
    fun setKey(key: String)
    suspend fun collectProperties(context: Context): Map<String, Any>
}
