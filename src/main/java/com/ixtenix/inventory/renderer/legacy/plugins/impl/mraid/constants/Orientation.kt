/*
 * Only two values exist; there is no square or unspecified orientation.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.constants

/**
 * Screen or creative orientation.
 */
enum class Orientation {
    PORTRAIT,
    LANDSCAPE
}
