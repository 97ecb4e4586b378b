package app.analytics

/** The first-party analytics event under the name these callers import. */
typealias AnalyticsEvent = events.AnalyticsEvent
