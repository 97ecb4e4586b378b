/*
 * A single-method hook for changing a screenshot bitmap before it is shared.
 */
package com.ixtenix.felis.share.util

import android.graphics.Bitmap

/**
 * Prepares a captured screenshot for sharing (for example crops or marks it) and returns the
 * bitmap to share; it may throw, in which case the share is dropped and the error reported.
 */
fun interface ScreenshotProcessor {
    fun process(bitmap: Bitmap): Bitmap
}
