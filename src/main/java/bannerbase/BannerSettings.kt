package bannerbase

/**
 * The checks a banner of a network goes through when it is displayed: whether it must be visible
 * on screen and whether its size must match the requested one. Networks known to fail a check turn
 * it off (see ExternalBannerAdapter).
 */
class BannerSettings(
    var visibilityCheckEnabled: Boolean = true,
    var sizeCheckEnabled: Boolean = true,
)
