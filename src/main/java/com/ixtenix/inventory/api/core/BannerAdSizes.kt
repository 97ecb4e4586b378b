/*
 * Banner size presets in dp; the mutable fields are shared app-wide, and each constant gets its
 * own UiSafeArea.
 */
package com.ixtenix.inventory.api.core

import legislation.UiSafeArea

enum class BannerAdSizes constructor(
    @JvmField var widthDp: Int,
    @JvmField var heightDp: Int,
    var safeArea: UiSafeArea = UiSafeArea()
) {
    NORMAL(320, 50),
    SMART(-1, 50),
    FIT_PARENT(-1, -1),
    MAX_ADAPTIVE(-1, -1)
}
