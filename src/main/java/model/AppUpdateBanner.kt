package model

/**
 * The remote config's app update banner: its id (the update's version) and title when the config
 * names both, and the store url; a banner may carry only the url.
 */
data class AppUpdateBanner(
    val id: String?,
    val title: String?,
    val url: String?
)
