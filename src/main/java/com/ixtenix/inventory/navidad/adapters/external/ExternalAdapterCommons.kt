/*
 * Runs SDK initialization for an ad instance one call at a time per adapter id, then either
 * reports a load error or presents the ad. initializeAndLoad takes a Mutex for the id and suspends
 * in awaitLoad until the instance's initialize callback reports a LoadState. If that state is
 * Loading, it also waits out the optional timeout while still holding the lock. After the lock is
 * released, Error and TimedOut become onLoadError with SDK_NOT_INITIALIZED, while Initialized and
 * Loading call present. The mutex map is shared by every caller, so calls with the same id queue
 * behind each other and different ids run in parallel.
 */
package com.ixtenix.inventory.navidad.adapters.external

import android.app.Activity
import app.ads.provider.AdInstance
import app.ads.provider.LoadState
import app.ads.provider.ProxyCallback
import errors.LoadError
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.navidad.o7.services.LegislationService
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import legislation.LegislationData
import app.logging.LoggerProvider

internal object ExternalAdapterCommons {
    /**
     * Holds one Mutex per adapter id, created on first use; nothing in this object removes an
     * entry.
     */
    private val mutexes: ConcurrentHashMap<String, Mutex> by lazy { ConcurrentHashMap<String, Mutex>() }

    internal suspend fun initializeAndLoad(
        activity: Activity,
        adInstance: AdInstance,
        adapterId: String,
        legislationData: LegislationData,
        legislationService: LegislationService,
        proxyCallback: ProxyCallback,
    ) {
        // Kotlin's ConcurrentMap.getOrPut stores through putIfAbsent, so callers that race on a
        // new id still end up locking the same Mutex.
        val mutex = mutexes.getOrPut(adapterId) { Mutex() }
        // The lock covers both initialization and the Loading delay, so a second call for the same
        // id starts only after the first has finished waiting.
        val status = mutex.withLock {
            val loadState = awaitLoad(
                activity = activity,
                adInstance = adInstance,
                legislationData = legislationData,
                legislationService = legislationService,
            )
            LoggerProvider.getLogger()
            adInstance.toString()
            if (loadState is LoadState.Loading) {
                // A null timeout means no wait, and the Loading state is still returned as is.
                loadState.timeout?.let { delay(it) }
            }
            loadState
        }

        when (status) {
            is LoadState.Error -> {
                LoggerProvider.getLogger()
                proxyCallback.onLoadError(
                    LoadError(
                        AdAdapterLoadErrors.SDK_NOT_INITIALIZED,
                        status.reason,
                        status.message,
                        null,
                    ),
                )
            }

            // A timeout carries fixed texts instead of values from the state, because TimedOut has
            // no reason or message of its own.
            LoadState.TimedOut -> {
                LoggerProvider.getLogger()
                proxyCallback.onLoadError(
                    LoadError(
                        AdAdapterLoadErrors.SDK_NOT_INITIALIZED,
                        "Initialization timed out",
                        "0",
                        null,
                    ),
                )
            }
            LoadState.Initialized -> {
                LoggerProvider.getLogger()
                adInstance.present(activity, proxyCallback)
            }
            is LoadState.Loading -> {
                // Loading is handled like Initialized, once the lock block has already waited out
                // its timeout.
                LoggerProvider.getLogger()
                adInstance.present(activity, proxyCallback)
            }
        }
    }

    /**
     * Turns the callback-based initialize into a suspension that resumes with the first LoadState
     * reported. If initialize never calls back, this stays suspended until the caller's coroutine
     * is cancelled, and it keeps the mutex held until then.
     */
    private suspend fun awaitLoad(
        activity: Activity,
        adInstance: AdInstance,
        legislationData: LegislationData,
        legislationService: LegislationService,
    ): LoadState =
        suspendCancellableCoroutine { continuation ->
            LoggerProvider.getLogger()
            adInstance.initialize(
                activity,
                legislationData,
                callback = {
                    if (continuation.isActive) {
                        // The isActive guard drops later callbacks and callbacks that arrive after
                        // cancellation, because resuming a continuation twice throws.
                        continuation.resume(it)
                    }
                },
                consentUpdate = {
                    LoggerProvider.getLogger()
                    legislationService.getJurisdictionZones().resolvePrivacy(
                        privacyConfiguration = it,
                        context = activity,
                        data = legislationData,
                    )
                },
            )
        }
}
