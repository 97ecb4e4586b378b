package com.ixtenix.felis.core.time

import events.AnalyticsEvent

/**
 * A device clock change seen on resume, with the change in milliseconds. Its group and event ids
 * are not in the first commit, so they stay blank.
 */
class TimeDiffEvent(changeDelta: Long) : AnalyticsEvent(
    eventCategory = "",
    eventAction = "",
    value = changeDelta
)
