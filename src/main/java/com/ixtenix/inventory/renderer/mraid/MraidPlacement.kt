/*
 * INTERSTITIAL also marks an inline creative after it expands.
 */
package com.ixtenix.inventory.renderer.mraid

enum class MraidPlacement {
    INLINE,
    INTERSTITIAL,
}
