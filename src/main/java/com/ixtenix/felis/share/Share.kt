/*
 * The sharing contract: each method sends one kind of content to the system share sheet; only
 * shareVideo suspends, and it reports whether the sheet opened.
 */
package com.ixtenix.felis.share

import android.graphics.Bitmap

/** Shares images, videos, screenshots and text through the system share sheet. */
interface Share {

    fun shareBitmapImage(image: Bitmap, title: String? = null)

    /** Shares an image from the app's assets; the path must not be empty. */
    fun shareAssetsImage(fullAssetPath: String)

    /** True when the share sheet was opened. */
    suspend fun shareVideo(videoPath: String): Boolean

    fun shareScreenshot()

    fun shareText(title: String, text: String)
}
