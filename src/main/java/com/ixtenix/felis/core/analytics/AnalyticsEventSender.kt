package com.ixtenix.felis.core.analytics

import com.ixtenix.felis.core.networking.util.JsonParser
import dagger.Lazy

/**
 * Reads the legacy analytics events (JSON bytes, see [LegacyAnalyticsEventJson]) for
 * AnalyticsImpl, which knows it as its legacy mapper. The parser is made on first use.
 */
class AnalyticsEventSender(val jsonParser: Lazy<JsonParser>)
