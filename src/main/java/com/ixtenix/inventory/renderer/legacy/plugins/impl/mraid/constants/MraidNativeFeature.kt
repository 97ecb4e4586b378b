/*
 * Allpaths.Mraid checks SMS and TEL against NativeFeatureSets when it builds the supports command.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.constants

/**
 * Device features an MRAID creative may ask to use.
 */
enum class MraidNativeFeature {
    TEL,
    SMS
}
