package com.ixtenix.felis.core.preferences

// Sentinel value used to mark a key for removal.
object SentinelMarker { val marker = Any() }
