package com.ixtenix.felis.core.notifications

import events.AnalyticsEvent

/**
 * A local notification's tracking event, with its alt id; [kind] 1 is the notification shown.
 * The event's group and ids are not in the first commit, so they stay blank.
 */
class NotificationTrackingEvent(altId: String?, kind: Int) : AnalyticsEvent(
    groupId = "",
    eventId = "",
    param1 = altId
)
