/*
 * Tells whether the running Android version, API 28 or newer, reports display cutouts.
 */
package com.ixtenix.felis.ui.obstructions.util

import android.os.Build

/**
 * Display cutouts can be read from Android 9 (API 28) on.
 */
object CutoutSupport {
    @JvmStatic
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}
