package events

/** Remote config downloaded and parsed, under the name the config repository imports. */
typealias ValidEvent = analytics.AnalyticsEvents.RequestOk
