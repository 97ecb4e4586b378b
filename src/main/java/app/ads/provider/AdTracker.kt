package app.ads.provider

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * collectProperties suspends, so it must be called from a coroutine.
 */
interface AdTracker {
    fun setKey(key: String?)
    suspend fun collectProperties(context: Context): Map<String, Any>

    companion object {
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * Runs [block] later on the main thread (the RTB adapters report a bid's expiry this way,
         * after the show call has returned).
         */
        @JvmStatic
        fun post(block: () -> Unit) {
            mainHandler.post(block)
        }
    }
}
