/*
 * Logs the media volume to analytics at each new session, on return to STARTED when it differs
 * from the last value logged, and on every change while started. onApplicationCreate sets up both
 * paths and must run first; lastVolume links them and stays null until the first event.
 */
package com.ixtenix.felis.core.audio

import androidx.annotation.MainThread
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import analytics.AnalyticsEvents.VolumeLevel as AnalyticsEvent
import app.di3.LifecycleProvider
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.session.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import dagger.Lazy as a_2

/**
 * VolumeTrigger updates volume level if it has changed
 * while the game was in background as well as
 * every time the game starts a new session
 * to collect current volume info.
 */
class VolumeTrigger(
    private val session: Session,
    private val analytics: AnalyticsTracker,
    private val applicationState: LifecycleProvider,
    private val volumeChangeListener: a_2<VolumeChangeListener>,
    private val scope: a_2<CoroutineScope>
) : Session.SessionListener, DefaultLifecycleObserver {

    private var lastVolume: Long? = null

    @MainThread
    override fun onNewSession() {
        scope.get().launch {
            volumeChangeListener.get().run {
                triggerEvent(getCurrentVolumeInfo())
            }
        }
    }

    @MainThread
    fun onApplicationCreate() {
        session.addListener(this)
        scope.get().launch {
            // The block is cancelled when the lifecycle drops below STARTED and runs again on each
            // return, so the volume observer is registered only while started.
            applicationState.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                volumeChangeListener.get().run {
                    // Skipped on the first start because nothing has been logged yet; for example,
                    // with 5 last logged and 8 now, 8 is logged.
                    lastVolume?.let { lastVolumeValue ->
                        val currentVolume = getCurrentVolumeInfo()
                        if (lastVolumeValue != currentVolume) {
                            triggerEvent(currentVolume)
                        }
                    }
                    // Only the last volume after 500 ms without a further change is logged, so
                    // dragging a slider yields one event.
                    volumeChanges().debounce(500L).collect { volumeInfo: Long ->
                        triggerEvent(volumeInfo)
                    }
                }
            }
        }
    }

    private fun triggerEvent(volumeInfo: Long) {
        scope.get().launch {
            // This runs inside the launched coroutine, so lastVolume changes when that coroutine
            // runs, not when triggerEvent returns.
            lastVolume = volumeInfo
            analytics.logEvent(
                AnalyticsEvent(
                    action = (System.currentTimeMillis() - session.duration),
                    level = volumeInfo
                )
            )
        }
    }
}
