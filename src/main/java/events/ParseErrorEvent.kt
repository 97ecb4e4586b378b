package events

/** Remote config parse failure, under the name the config repository imports. */
typealias ParseErrorEvent = analytics.AnalyticsEvents.RequestParseError
