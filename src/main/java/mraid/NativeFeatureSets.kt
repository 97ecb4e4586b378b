/*
 * Holds one process-wide, mutable set; assigning a new set changes what every later reader of
 * supportedFeatures sees.
 */
package mraid

import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.constants.MraidNativeFeature

/**
 * The native features creatives may use. None by default, as the renderer tells creatives
 * (mraid.setSupports with every feature false), so tel: and sms: links are refused.
 */
object NativeFeatureSets {
    @JvmStatic
    var supportedFeatures: Set<MraidNativeFeature> = emptySet()
}
