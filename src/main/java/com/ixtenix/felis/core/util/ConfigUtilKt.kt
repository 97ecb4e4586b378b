/*
 * Suspends until a Config is ready: returns at once when load() is non-null, otherwise waits on a
 * deferred completed by WaitUntilAvailableObserver.
 */
package com.ixtenix.felis.core.util

import com.ixtenix.felis.core.config.Config
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Config.waitUntilAvailable() {
    if (load() != null) {
        return
    }

    val deferred = CompletableDeferred<Unit>()

    // observeForever must be called on the main thread.
    withContext(Dispatchers.Main) {
        liveConfig.observeForever(WaitUntilAvailableObserver(deferred, this@waitUntilAvailable))
    }

    deferred.await()
}
