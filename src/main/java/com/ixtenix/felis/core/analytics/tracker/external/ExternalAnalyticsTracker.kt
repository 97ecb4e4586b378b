/*
 * Wraps one external analytics SDK behind per-tracker consent checks. The fields context,
 * compliance, defaultDispatcher and scope must be set before load. load runs initialize, registers
 * a compliance update listener and then starts SDK initialization. Initialization, consent updates
 * and event tracking each launch a coroutine in scope and take the same mutex, so initSdk,
 * updateSdk and trackEvent of one tracker never run at the same time.
 */
package com.ixtenix.felis.core.analytics.tracker.external

import android.content.Context
import analytics.events2.Event
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.analytics.event.external.EventType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.loader.Loader
import logging.LoggerHolder
import markers.Markers

internal abstract class ExternalAnalyticsTracker : Loader<Context> {

    abstract val supportedEvents: List<EventType>

    // Serializes all SDK calls of this tracker
    private val mutex = Mutex()

    /**
     * Its enum name is the key passed to every compliance query below.
     */
    abstract val trackerId: ExternalTrackerId

    /**
     * Read lazily by applicationContext and packageName, so it must be set before either is first
     * used; after that the cached values stay even if context is reassigned.
     */
    lateinit var context: Context

    lateinit var compliance: Compliance

    /**
     * Compliance queries switch to this dispatcher, so the caller suspends until the answer
     * returns.
     */
    lateinit var defaultDispatcher: CoroutineDispatcher

    /**
     * Every SDK call is launched here; load and logEvent throw if it is still unset.
     */
    lateinit var scope: CoroutineScope

    protected val applicationContext: Context by lazy { context.applicationContext }

    protected val packageName: String by lazy { context.packageName }

    abstract suspend fun initSdk()

    abstract fun isSdkInitialized(): Boolean

    abstract fun initialize(context: Context)

    abstract suspend fun trackEvent(event: Event)

    abstract suspend fun updateSdk()

    override fun load(arg: Context) {
        initialize(arg)
        // Each compliance update reaches updateSdk with no initialization check, so updateSdk may
        // run on an SDK that was never initialized.
        compliance.addOnUpdateListener { tryUpdateTrackingSdk() }
        // Initialization runs asynchronously, so load returns before the SDK is ready.
        tryInitTrackingSdk()
    }

    private suspend fun isInitializationAllowed(): Boolean = withContext(defaultDispatcher) {
        compliance.isInitializationAllowed(trackerId.name)
    }

    protected suspend fun isTrackingAllowed(): Boolean = withContext(defaultDispatcher) {
        compliance.isTrackingAllowed(trackerId.name)
    }

    protected suspend fun canCollectAAID(): Boolean = withContext(defaultDispatcher) {
        compliance.canCollectAAID(trackerId.name)
    }

    // Events the tracker does not support are ignored
    fun logEvent(event: Event) {
        if (supportedEvents.contains(event.type)) {
            // An event may reach trackEvent before or after initSdk, depending on which coroutine
            // takes the mutex first.
            scope.launch {
                mutex.withLock { trackEvent(event) }
            }
        }
    }

    private fun tryInitTrackingSdk() {
        scope.launch {
            mutex.withLock {
                // Checking under the lock means repeated calls run initSdk at most once, provided
                // isSdkInitialized reports a finished initSdk.
                if (!isSdkInitialized()) {
                    // If compliance refuses, nothing retries initialization; later updates only
                    // call updateSdk.
                    if (isInitializationAllowed()) {
                        LoggerHolder.logger.debug(Markers.getMarker(), "Initializing $trackerId")
                        initSdk()
                    }
                }
            }
        }
    }

    /** Applies the current consent to the SDK now (AnalyticsImpl.updateConsent). */
    fun applyConsent() = tryUpdateTrackingSdk()

    private fun tryUpdateTrackingSdk() {
        scope.launch {
            mutex.withLock { updateSdk() }
        }
    }
}
