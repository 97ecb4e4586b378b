/*
 * Holds debug settings; gridOverride defaults to null when not given.
 */
package app.config

data class DebugInfo(
    val gridOverride: String? = null,
    val debugIconEnabled: Boolean
) {
    override fun toString() =
        "DebugInfo(isOverriddenGrid=$gridOverride, isDebugIconEnabled=$debugIconEnabled)"
}
