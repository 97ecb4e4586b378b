/*
 * Pairs the list of obstruction areas with a flag for overriding the SDK API.
 */
package app.config

data class DisplayObstructions(
    val obstructionAreas: List<ObstructionArea>,
    val overrideSdkApi: Boolean
) {
    override fun toString() =
        "DisplayObstructions(obstructionAreas=$obstructionAreas, isOverrideSdkApi=$overrideSdkApi)"
}
