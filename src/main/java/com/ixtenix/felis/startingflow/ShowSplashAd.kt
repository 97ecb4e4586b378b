/*
 * Emits progress values for the splash screen and then shows the ad. If no load was started, it
 * emits 1f and stops. Otherwise it waits for a pending load for up to the remaining
 * splashWaitTime, while progressUpdate drives the progress bar. Next it waits until the activity
 * is resumed, emits 1f, shows the ad through showAndWait, and waits for resume again. Along the
 * way it records metadata states: Skipped, Show or Finished.
 */
package com.ixtenix.felis.startingflow

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import com.ixtenix.felis.core.util.waitForState
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.withTimeoutOrNull

@OptIn(ExperimentalCoroutinesApi::class)
fun StartingFlowAds.showSplashAd(): Flow<Float> = channelFlow {
    // The value is copied into a local so it can be smart-cast after the null check.
    val loadStartTime = loadStartTime
    if (loadStartTime == null) {
        FelisErrorReporting.addMetadata(
            section = "O7",
            key = "startingFlowAdsState",
            value = "Skipped"
        )

        send(1f)
        return@channelFlow
    }

    if (splashDeferred != null) {
        // This is the minimum wait minus the time already spent. For example, a splashWaitTime of
        // 3000 with a load that started 1200 ms ago gives 1800. After 3500 ms the difference is
        // negative, so the result is null and there is no wait.
        val waitTime = config.getAds()?.displayParams?.splashWaitTime
            ?.toLong()
            ?.takeIf { it > 0L }
            ?.let { minTime ->
                val diff = minTime - (SystemClock.elapsedRealtime() - loadStartTime)
                diff.takeIf { it > 0 }
            }

        if (waitTime != null) {
            AdLog.log("Wait splash ad for ${waitTime}ms")

            coroutineScope {
                val progressUpdateJob = async {
                    progressUpdate(
                        progressChannel = this@channelFlow,
                        startFadeTime = waitTime
                    )
                }

                // On timeout this returns null, and the flow continues exactly as it does after a
                // completed load.
                withTimeoutOrNull(waitTime) {
                    splashDeferred?.await()
                }

                // coroutineScope does not return until its children end, so the progress job must
                // be cancelled here.
                progressUpdateJob.cancel()
            }
        }
    }

    activity.waitForState(Lifecycle.State.RESUMED)

    send(1f)

    FelisErrorReporting.addMetadata(
        section = "O7",
        key = "startingFlowAdsState",
        value = "Show"
    )

    showAndWait(ads)

    // Finished is recorded only once the activity is back in the foreground after the ad.
    activity.waitForState(Lifecycle.State.RESUMED)

    FelisErrorReporting.addMetadata(
        section = "O7",
        key = "startingFlowAdsState",
        value = "Finished"
    )
}
