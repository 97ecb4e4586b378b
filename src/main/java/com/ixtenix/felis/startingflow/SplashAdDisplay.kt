/*
 * Two suspending helpers for the splash ad wait: progressUpdate keeps sending a rising progress
 * value, and showAndWait shows the ad and resumes when it ends.
 */
package com.ixtenix.felis.startingflow

import ads.di.SplashAds
import kotlin.coroutines.resume
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Interval between progress updates, giving about 20 values a second.
 */
private const val PROGRESS_STEP_MS = 50L

/**
 * Fills the loading progress while the splash ad is awaited: from 0 towards 1 over
 * [startFadeTime] ms, stopping just short of 1 (1 is sent once the wait is over). Runs until
 * cancelled.
 */
internal suspend fun progressUpdate(progressChannel: SendChannel<Float>, startFadeTime: Long) {
    val start = System.currentTimeMillis()
    while (true) {
        val elapsed = System.currentTimeMillis() - start
        // Example: with startFadeTime 2000, the value sent after 1000 ms is 0.5; from 1980 ms on,
        // every value sent is 0.99.
        progressChannel.send((elapsed.toFloat() / startFadeTime).coerceAtMost(0.99f))
        delay(PROGRESS_STEP_MS)
    }
}

/** Shows the splash ad and suspends until it is closed or fails to show. */
internal suspend fun showAndWait(ads: SplashAds): Unit = suspendCancellableCoroutine { continuation ->
    AdLog.log("Show splash ad")
    val onClosed = SplashClosedCallback(continuation)
    val onFailed = SplashShowFailedCallback(continuation)
    val dispatched = ads.show(
        onClose = { referrer, isReward -> onClosed(referrer, isReward) },
        onFail = { referrer -> onFailed(referrer) }
    )
    // Nothing was shown, so no callback will come.
    if (!dispatched && continuation.isActive) {
        // The isActive check avoids resuming twice if a callback already resumed the continuation
        // during show.
        continuation.resume(Unit)
    }
}
