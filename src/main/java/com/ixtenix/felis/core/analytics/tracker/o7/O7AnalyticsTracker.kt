/*
 * Collects analytics events into a local repository and uploads them in batches once the
 * conditions for sending are met. Events come in through registerListener and unregisterListener.
 * Each one is filtered by group, enriched with account, session and network details, size-checked
 * and stored, and every successful store triggers a send attempt. load must run before anything
 * else, because it fills every lateinit dependency and starts observing the account config that
 * feeds analyticsConfig. A mutex serializes sends, which also start on resume and whenever the
 * network returns while the app is resumed.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import android.content.Context
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.di3.LifecycleProvider
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.errorreporting.FelisErrorReportingBreadcrumbType
import dagger.internal.DoubleCheck
import app.di.AppComponent
import events.AnalyticsEvent
import analytics.db.O7AnalyticsModule
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import logging.LoggerHolder
import app.config.AnalyticsConfig
import app.ads.placement.AdPlacementRegistry

internal class O7AnalyticsTracker :
    AdPlacementRegistry,
    DefaultLifecycleObserver,
    ConnectivityObserver.OnNetworkAvailableListener {

    private lateinit var applicationState: LifecycleProvider
    lateinit var repository: O7AnalyticsRepository
    lateinit var config: Config
    lateinit var environmentInfo: EnvironmentInfo
    lateinit var connectivityObserver: ConnectivityObserver
    private lateinit var session: Session
    internal lateinit var singleScope: CoroutineScope

    @VisibleForTesting
    internal lateinit var o7AnalyticsConfigLiveData: LiveData<AnalyticsConfig?>
    /**
     * Holds the latest value pushed by the observer set in load. While it is null, group checks
     * read the account info directly and send passes a null analytics path.
     */
    internal var analyticsConfig: AnalyticsConfig? = null

    /**
     * Ensures only one send runs at a time across the coroutines launched on singleScope.
     */
    private val mutex = Mutex()

    /**
     * Uses the cached group list once a config has arrived, and otherwise blocks the calling
     * thread on config.getAccountInfo(). A missing account info or group list counts as inactive.
     */
    private fun isGroupActiveBlocking(groupId: String): Boolean {
        return if (analyticsConfig != null) {
            hasPlacement(groupId)
        } else {
            runBlocking {
                config.getAccountInfo()?.groupIds?.contains(groupId) ?: false
            }
        }
    }

    private suspend fun storeEvent(event: AnalyticsEvent) {
        // Events outside a placement are still stored and only logged at debug level. On-demand
        // events skip the check.
        if (!event.isOnDemand && !hasPlacement(event.groupId)) {
            LoggerHolder.logger.debug(AnalyticsMarkers.ANALYTICS, "$event will be stored but won't be send")
        }

        val o7Event = createO7Event(event)
        val dataLength = o7Event.data?.length ?: 0
        // With a limit of 524288, data of 524289 characters is reported as an error breadcrumb and
        // dropped, while exactly 524288 is kept. Null data counts as 0.
        if (dataLength > MAX_DATA_LENGTH) {
            FelisErrorReporting.reportBreadcrumbWithMetadata(
                message = "Event data length exceeded limit",
                metadata = mapOf(
                    "groupId" to o7Event.groupId,
                    "eventId" to o7Event.eventId,
                    "dataSize" to (event.data?.length ?: -1)
                ),
                type = FelisErrorReportingBreadcrumbType.Error
            )

            LoggerHolder.logger.error("Could not store $0 due to data length limit. ${event.data?.length}")
            return
        }

        // A throwing store is swallowed, so the event is lost and no send follows.
        val success = runCatching { repository.store(o7Event) }
            .isSuccess

        if (success) {
            send()
        }
    }

    /**
     * The reporting id, app version, session id, network type and time-zone offset are read at
     * conversion time, so they describe the moment of storing rather than the event's timeStamp.
     */
    internal suspend fun createO7Event(event: AnalyticsEvent): O7AnalyticsEvent {
        val accountInfo = config.getAccountInfo()
        return O7AnalyticsEvent(
            groupId = event.groupId,
            eventId = event.eventId,
            timeStamp = event.timeStamp,
            param1 = event.param1,
            param2 = event.param2,
            param3 = event.param3,
            param4 = event.param4,
            param5 = event.param5,
            data = event.data,
            reportingId = accountInfo?.reportingId,
            elapsedTime = event.elapsedTime,
            appVersion = environmentInfo.appVersion,
            sessionId = session.id,
            engineSessionId = event.engineSessionId,
            network = when (connectivityObserver.networkType()) {
                // Network is encoded as 0 when no type is known, 1 for cellular and 2 for wifi.
                null -> 0
                ConnectivityObserver.NetworkType.Cellular -> 1
                ConnectivityObserver.NetworkType.Wifi -> 2
            },
            timeZoneOffset = environmentInfo.deviceInfo.timeZoneOffset(),
            isOnDemand = event.isOnDemand,
            immediate = event.immediate
        )
    }

    @VisibleForTesting
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    internal suspend fun send() {
        // Becomes true only when a batch upload returns without throwing.
        var tryAgain = false
        try {
            mutex.lock()
            // Without a connection or a non-empty uid, events stay stored for a later attempt.
            if (connectivityObserver.isConnected && environmentInfo.getUid().isNotEmpty()) {
                val accountInfo = config.getAccountInfo()
                // A disabled account sends from 1 stored event, and anything else needs 10,
                // including null account info. For example, 3 stored events on an enabled account
                // with none immediate send nothing.
                val limit = if (accountInfo?.isEnabled == false) 1 else 10

                // send once enough events are stored or when the repository asks for it
                if (repository.countEvents() >= limit || repository.hasImmediateEvents()) {
                    // keep sending after each successful batch
                    tryAgain = runCatching { repository.sendEvents(BatchLimit, analyticsConfig?.analyticsPath) }
                        .onFailure { LoggerHolder.logger.debug(AnalyticsMarkers.ANALYTICS, "send failed", it) }
                        .isSuccess
                }
            }
        } catch (e: Exception) {
            // failed attempts are dropped
        } finally {
            mutex.unlock()
            // the lock is released first so the next attempt can take it
            if (tryAgain) {
                // The recursion repeats while uploads succeed and the threshold still holds. It
                // stops when the count falls below the limit, the connection drops or an upload
                // fails.
                send()
            }
        }
    }

    /**
     * Called only while registered, between onResume and onPause.
     */
    override fun onNetworkAvailable() {
        singleScope.launch { send() }
    }

    override fun hasPlacement(groupId: String): Boolean {
        return analyticsConfig?.groupIds?.contains(groupId) ?: false
    }

    /**
     * Stores on-demand events and events of an active group, and silently drops the rest. The
     * check runs on singleScope, so any blocking config read happens there rather than in the
     * caller.
     */
    override fun registerListener(event: AnalyticsEvent) {
        singleScope.launch {
            if (event.isOnDemand || isGroupActiveBlocking(event.groupId)) {
                storeEvent(event)
            }
        }
    }

    /**
     * Stores every event with no group check, so inactive groups only produce the debug log in
     * storeEvent.
     */
    override fun unregisterListener(event: AnalyticsEvent) {
        singleScope.launch {
            storeEvent(event)
        }
    }

    /**
     * Each required component result passes through requireNonNull, so a null fails at once with
     * an exception. DoubleCheck.lazy defers creating the DAO and API until first use and then
     * reuses them.
     */
    override fun load(arg: Context) {
        val appComponent = AppComponent.instance()
        val module = O7AnalyticsModule(appComponent)
        applicationState = Objects.requireNonNull(
            appComponent.applicationState(),
            "Cannot return null from a non-@Nullable component method"
        )
        repository = O7AnalyticsRepositoryImpl(
            eventDao = DoubleCheck.lazy(module.eventDaoProvider),
            commonQueryParamsProvider = Objects.requireNonNull(
                appComponent.commonQueryParamsProvider(),
                "Cannot return null from a non-@Nullable component method"
            ),
            apiProvider = DoubleCheck.lazy(module.apiProvider)
        )
        config = Objects.requireNonNull(
            appComponent.config(),
            "Cannot return null from a non-@Nullable component method"
        )
        environmentInfo = appComponent.environmentInfo()
        connectivityObserver = Objects.requireNonNull(
            appComponent.connectivityObserver(),
            "Cannot return null from a non-@Nullable component method"
        )
        session = Objects.requireNonNull(
            appComponent.session(),
            "Cannot return null from a non-@Nullable component method"
        )
        singleScope = appComponent.singleScope()

        o7AnalyticsConfigLiveData = config.observe { getAccountInfo() }
        // Registered only after all fields are set, because a lifecycle that is already resumed
        // delivers onResume right away, and that calls send.
        applicationState.lifecycle.addObserver(this)
        // observeForever keeps analyticsConfig current regardless of lifecycle state.
        o7AnalyticsConfigLiveData.observeForever { this.analyticsConfig = it }
    }

    /**
     * Sends right away so that events stored while paused can go out.
     */
    override fun onResume(owner: LifecycleOwner) {
        connectivityObserver.addOnNetworkAvailableListener(this)
        singleScope.launch { send() }
    }

    override fun onPause(owner: LifecycleOwner) {
        connectivityObserver.removeOnNetworkAvailableListener(this)
    }

    companion object {
        /**
         * MAX_DATA_LENGTH is compared with the event data's character length in storeEvent.
         * BatchLimit is passed to repository.sendEvents on each upload.
         */
        private const val MAX_DATA_LENGTH = 524288
        private const val BatchLimit = 500
    }
}
