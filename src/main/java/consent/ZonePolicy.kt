package consent

/**
 * What the compliance check says about one ad network under the current jurisdiction: whether it
 * may run with personalised ads ([allowed]), the reason label when it may not, and the network's
 * extra parameters.
 */
data class ZonePolicy(
    val allowed: Boolean,
    val status: String?,
    val parameters: Map<String, String>
)
