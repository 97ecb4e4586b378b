package fullscreen

import com.ixtenix.felis.ads.FullScreenAdListener

/**
 * Separate type for the game wall grid full screen ad; it adds no members.
 */
interface FullScreenAdsHandle : FullScreenAdListener
