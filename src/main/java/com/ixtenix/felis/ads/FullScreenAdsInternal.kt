package com.ixtenix.felis.ads

/**
 * The inventory's set of full screen ads holds them under this name; it is FullScreenAdListener.
 */
typealias FullScreenAdsInternal = FullScreenAdListener
