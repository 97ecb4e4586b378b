/*
 * MRAID display states; this renderer only uses DEFAULT and EXPANDED.
 */
package com.ixtenix.inventory.renderer.mraid

enum class MraidState {
    LOADING,
    DEFAULT,
    RESIZED,
    EXPANDED,
    HIDDEN,
}
