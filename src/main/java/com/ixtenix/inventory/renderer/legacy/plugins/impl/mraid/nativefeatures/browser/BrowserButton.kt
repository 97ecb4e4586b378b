/*
 * Names the four toolbar buttons of the in-app browser as enum constants.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser

/**
 * The in-app browser's toolbar buttons, in toolbar order.
 */
enum class BrowserButton {
    BACK,
    FORWARD,
    REFRESH,
    CLOSE
}
