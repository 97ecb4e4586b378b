package events

/** Remote config parse failure with the raw data, under the name the config repository imports. */
typealias RawDataAnalyticsEvent = analytics.AnalyticsEvents.RequestParseErrorDetails
