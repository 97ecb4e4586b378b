/*
 * Starts loading a splash ad unless ads are disabled, an age tag is stored, or the user is paid
 * and forceLoad is off. When it does load, it records the start time and a pending deferred.
 * Success and failure both complete and clear that deferred, so showSplashAd stops waiting either
 * way.
 */
package com.ixtenix.felis.startingflow

import android.os.SystemClock
import kotlinx.coroutines.CompletableDeferred
import logging.LoggerHolder

internal suspend fun StartingFlowAds.loadSplashAd() {
    when {
        !ads.isEnabled() -> {
            LoggerHolder.logger
            AdLog.marker
        }
        adStorageTags.hasAgeTag() -> {
            LoggerHolder.logger
            AdLog.marker
        }
        !forceLoad && userInfo.isPaidUser() -> {
            LoggerHolder.logger
            AdLog.marker
        }
        else -> {
            AdLog.log("Load splash ad")

            // This is a monotonic clock reading. showSplashAd treats a non-null value as meaning a
            // load was started, and measures elapsed wait time from it.
            loadStartTime = SystemClock.elapsedRealtime()
            splashDeferred = CompletableDeferred()

            ads.loadAd(
                onLoad = { onSplashAdLoaded() },
                onFail = { onSplashAdLoadFailed() }
            )
        }
    }
}

private fun StartingFlowAds.onSplashAdLoaded() {
    AdLog.log("Splash ad loaded")
    splashDeferred?.complete(Unit)
    // Setting this to null signals that loading has finished, so showSplashAd skips its timed
    // wait.
    splashDeferred = null
}

private fun StartingFlowAds.onSplashAdLoadFailed() {
    AdLog.log("Splash ad load fail")
    splashDeferred?.complete(Unit)
    splashDeferred = null
}
