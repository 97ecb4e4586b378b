package com.ixtenix.felis.core.analytics.tracker.o7

/** The partial row O7AnalyticsEventsDaoImpl's update adapter writes: an event's immediate flag. */
class ImmediateEventUpdate(
    @JvmField val sequenceNumber: Int,
    @JvmField val immediate: Boolean
)
