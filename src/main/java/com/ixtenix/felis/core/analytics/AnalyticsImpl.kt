/*
 * Sends analytics events to a listener and to external trackers. Legacy events from
 * logEventIfActive and from both legacy logEvent overloads are sent to an unbounded channel. They
 * are sent from coroutines in defaultScope, and a single collector started by start passes each
 * one to EventCollector. Typed Event values skip the channel and go straight to every external
 * tracker. Call start first: logEvent(Event), updateConsent and getFirebaseId read the lateinit
 * tracker list and throw if start has not run.
 */
package com.ixtenix.felis.core.analytics

import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import com.ixtenix.felis.core.analytics.tracker.external.ExternalTrackerId
import com.ixtenix.felis.core.analytics.tracker.external.VideoCounter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import logging.LoggerHolder
import markers.Markers
import org.slf4j.Logger
import app.ads.placement.AdPlacementRegistry
import analytics.events2.Event
import com.ixtenix.felis.core.analytics.AnalyticsEventSender as LegacyAnalyticsMapper

internal class AnalyticsImpl(
    private val legacyMapper: LegacyAnalyticsMapper,
    private val defaultScope: CoroutineScope,
    private val externalTrackerRepository: VideoCounter,
) : AnalyticsTracker {

    /**
     * Both subtypes carry the same payload; the subtype alone selects which listener method
     * EventCollector calls.
     */
    sealed class AnalyticsEvent {
        class LogEventIfActive(val analyticsEvent: events.AnalyticsEvent) : AnalyticsEvent()
        class LogEvent(val analyticsEvent: events.AnalyticsEvent) : AnalyticsEvent()
    }

    /**
     * Stays null until start sets it; while null, isEventEnabled returns null and collected events
     * are dropped.
     */
    internal var listener: AdPlacementRegistry? = null
    /**
     * Assigned only in start; any earlier read throws UninitializedPropertyAccessException.
     */
    private lateinit var externalTrackerList: List<ExternalAnalyticsTracker>

    private val logger: Logger = LoggerHolder.logger

    /**
     * With unlimited capacity, send never suspends, so events sent before start wait in the buffer
     * until the collector runs.
     */
    private val eventChannel = Channel<AnalyticsEvent>(capacity = Channel.UNLIMITED)

    fun start(listener: AdPlacementRegistry?, externalTrackerList: List<ExternalAnalyticsTracker>) {
        logger.info(Markers.analytics(), "Starting tracker")
        logger.info(Markers.analytics(), "External trackers: ${externalTrackerList.joinToString { it::class.simpleName.orEmpty() }}")

        this.listener = listener
        this.externalTrackerList = externalTrackerList

        // Each call to start adds another collector, and the channel hands each event to only one
        // of them.
        defaultScope.launch {
            eventChannel.receiveAsFlow().collect(EventCollector(this@AnalyticsImpl))
        }
    }

    /**
     * Returns null when there is no listener; otherwise it returns whether the registry has a
     * placement with this name.
     */
    override fun isEventEnabled(name: String): Boolean? {
        return listener?.hasPlacement(name)
    }

    override fun logEventIfActive(event: events.AnalyticsEvent) {
        // Sending from a launched coroutine lets this method return without suspending.
        defaultScope.launch {
            eventChannel.send(AnalyticsEvent.LogEventIfActive(event))
        }
    }

    override fun logEvent(event: events.AnalyticsEvent) {
        defaultScope.launch {
            eventChannel.send(AnalyticsEvent.LogEvent(event))
        }
    }

    override fun logEvent(event: Event) {
        defaultScope.launch {
            // Concrete event validation
            externalTrackerList.forEach { tracker ->
                tracker.logEvent(event)
            }
            // Example: if rewardedVideoImpressionCounts contains 5 and this view brings the
            // counter to 5, every tracker also receives RewardedVideoImpression(5).
            if (event is Event.RewardedVideoView){
                val videoViewCounter = externalTrackerRepository.incrementVideoCount()
                // videoViewCounter holds the value returned by the increment, so the first view is
                // checked against the counter after it is raised.
                val videoCounterImpression = AnalyticsTracker.rewardedVideoImpressionCounts
                if (videoCounterImpression.contains(videoViewCounter)){
                    externalTrackerList.forEach { tracker ->
                        val impression: Event = Event.RewardedVideoImpression(videoViewCounter)
                        tracker.logEvent(impression)
                    }
                }
            }
        }
    }

    /**
     * Both branches call applyConsent; only the log wording depends on isSdkInitialized.
     */
    override fun updateConsent(enabled: Boolean) = externalTrackerList.forEach { tracker ->
        if (!tracker.isSdkInitialized()) {
            LoggerHolder.logger.info(Markers.analytics(), "Tracker ${tracker.trackerId} is disabled")
            tracker.applyConsent()
        } else {
            LoggerHolder.logger.info(Markers.analytics(), "Tracker ${tracker.trackerId} is enabled")
            tracker.applyConsent()
        }
    }

    override fun logEvents(events: Array<ByteArray>) {
        // Each element goes to the ByteArray overload in its own coroutine, so one malformed entry
        // does not stop the others.
        events.forEach { logEvent(it) }
    }

    override fun logEvent(event: ByteArray) {
        defaultScope.launch {
            runCatching {
                // Decodes the bytes with the platform default charset before JSON parsing.
                val string = String(event)
                // A parse failure is logged as a warning and the event is skipped, because
                // getOrNull yields null.
                legacyMapper.jsonParser.get().fromJson(LegacyAnalyticsEventJson::class.java, string)
            }.onFailure { t ->
                LoggerHolder.logger.warn("Failed logging legacy event", t)
            }.getOrNull()?.let { json ->
                val event = AnalyticsEvent.LogEvent(
                    events.AnalyticsEvent(
                        groupId = json.groupId,
                        eventId = json.eventId,
                        timeStamp = json.timeStamp ?: System.currentTimeMillis(),
                        elapsedTime = json.elapsedTime,
                        isOnDemand = json.isOnDemand ?: false,
                        data = json.data,
                        param1 = json.param1,
                        param2 = json.param2,
                        param3 = json.param3,
                        param4 = json.param4,
                        param5 = json.param5
                    ).apply { engineSessionId = json.engineSessionId }
                )
                // A missing timeStamp becomes the current time and a missing isOnDemand becomes
                // false; the event is then queued in the same way as logEvent.
                eventChannel.send(event)
            }
        }
    }

    override fun getFirebaseId(): String? {
        val firebaseTracker = externalTrackerList.firstOrNull { it.trackerId == ExternalTrackerId.Firebase }
        return null
    }

}
