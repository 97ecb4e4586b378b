/*
 * Base for invalid-state compliance events: the subclass tag goes in param1, and both
 * alwaysEnabled and immediate are set to true.
 */
package com.a11.compliance.core.analytics

abstract class InvalidStateEvent(eventTag: String, purposeConsents: String? = null, data: String? = null) : AnalyticsEvent(
    "compliance",
    "invalid-state",
    alwaysEnabled = true,
    data = data,
    param1 = eventTag,
    param2 = purposeConsents,
    immediate = true
)
