package util

import android.content.res.Resources

/**
 * Converts this many density-independent pixels to pixels of the device's display, rounded to
 * the nearest pixel.
 */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** This many density-independent pixels in pixels; the same as [dpToPx]. */
val Int.dp: Int
    get() = dpToPx()
