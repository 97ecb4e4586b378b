package rtbrequest

/**
 * What one ad request asks for: the app key, the ad unit and placement, the custom parameters of
 * the selection request and the installed apps sent along (null when none are sent).
 */
class AdRequestParams(
    val appKey: String?,
    val adUnitId: String?,
    val placement: String?,
    val customParams: Map<String, Any>?,
    val installedApps: List<String>?,
)
