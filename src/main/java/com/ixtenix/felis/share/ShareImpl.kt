/*
 * Shares bitmaps, bundled assets, video files, screenshots and plain text from an Android activity
 * through the system chooser. Image routes write bytes into the cache directory on the IO
 * dispatcher, turn that file into a content URI through FileProvider, and then hand the URI to
 * startShareIntent on the main dispatcher. The screenshot route captures the surface, runs the
 * bitmap through the screenshot processor and then reuses shareBitmapImage. Each route that
 * reaches the chooser goes through startShareIntent, which tracks the popup only when an activity
 * was actually started.
 */
package com.ixtenix.felis.share

import analytics.AnalyticsEvents
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.navigation.impl.background.SurfaceViewCapturer
import com.ixtenix.felis.share.data.ShareType
import com.ixtenix.felis.share.util.ScreenshotProcessor
import com.ixtenix.hankislands.mi.R
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import markers.getFileManagerMarker

class ShareImpl(
    private val activity: Activity,
    private val scope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val analytics: AnalyticsTracker,
    private val screenshotProcessor: ScreenshotProcessor
) : Share {

    override fun shareBitmapImage(image: Bitmap, title: String?) {
        scope.launch(mainDispatcher) {
            // Only URI generation is inside the catch, so a failure while compressing or writing
            // the file is logged and reported, while startShareIntent runs outside it.
            runCatching {
                generateUriForBitmap(image)
            }.onSuccess { uri ->
                startShareIntent(
                    activity = activity,
                    dataToShare = uri,
                    shareType = ShareType.IMAGE,
                    dialogTitle = title
                )
            }.onFailure { throwable ->
                Logger.getLogger().error(getFileManagerMarker(), throwable.toString())
                FelisErrorReporting.reportNonFatalError(throwable)
            }
        }
    }

    override fun shareAssetsImage(fullAssetPath: String) {
        // The empty path is rejected on the caller's thread before any coroutine starts, so the
        // caller receives the exception directly.
        if (fullAssetPath.isEmpty()) {
            throw IllegalArgumentException("Share image path should not be empty")
        }
        scope.launch(mainDispatcher) {
            val uri = getAssetUri(
                activity = activity,
                assetPath = fullAssetPath
            )
            analytics.track(AnalyticsEvents.ImageGenerated())
            startShareIntent(
                activity = activity,
                dataToShare = uri,
                shareType = ShareType.IMAGE,
                dialogTitle = null
            )
        }
    }

    /**
     * Returns the result of startShareIntent: true once the chooser starts, and false when no
     * activity handles it or the file is missing.
     */
    override suspend fun shareVideo(videoPath: String): Boolean = withContext(ioDispatcher) {
        val videoFile = File(videoPath)
        if (videoFile.exists()) {
            val videoUri = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> videoFile.toUri()
                else -> Uri.fromFile(videoFile)
            }
            startShareIntent(
                activity = activity,
                dataToShare = videoUri,
                shareType = ShareType.VIDEO,
                dialogTitle = null
            )
        } else {
            Logger.getLogger().error(
                getFileManagerMarker(),
                "Video doesn't exist: " + videoFile.absolutePath
            )
            false
        }
    }

    override fun shareScreenshot() {
        scope.launch(mainDispatcher) {
            // Screenshot sharing requires N or newer, so older versions only see a toast and
            // return without capturing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.fls_share_not_support),
                    Toast.LENGTH_LONG
                ).show()
                return@launch
            }
            runCatching {

                val surfaceViewCapturer = SurfaceViewCapturer(
                    felisCore = FelisCore,
                    mainDispatcher = mainDispatcher,
                    ioDispatcher = ioDispatcher
                )
                // The captured bitmap flows into mapCatching, so an exception from the processor
                // also reaches onFailure.
                surfaceViewCapturer.capture(activity)
            }.mapCatching { bitmap ->
                screenshotProcessor.process(bitmap)
            }.onSuccess { bitmap ->
                analytics.track(AnalyticsEvents.ImageGenerated())
                // shareBitmapImage launches its own coroutine, so this call returns before the
                // file is written, and its errors go to that method's handlers.
                shareBitmapImage(
                    image = bitmap
                )
            }.onFailure { throwable ->
                Logger.getLogger().error(getFileManagerMarker(), throwable.toString())
                FelisErrorReporting.reportNonFatalError(throwable)
            }
        }
    }

    override fun shareText(title: String, text: String) {
        // Runs on the caller's thread rather than the scope. The text travels as EXTRA_TEXT with
        // no URI or file.
        startShareIntent(
            activity = activity,
            dataToShare = text,
            shareType = ShareType.TEXT,
            dialogTitle = title
        )
    }

    private fun startShareIntent(
        activity: Activity,
        dataToShare: Any?,
        shareType: ShareType,
        dialogTitle: String?
    ): Boolean {
        val sharingIntent = Intent().apply {
            action = Intent.ACTION_SEND
            // Only one of these two extras gets a value and the other is null. For example, a Uri
            // sets EXTRA_STREAM and leaves EXTRA_TEXT null.
            putExtra(Intent.EXTRA_STREAM, dataToShare.takeIf { it is Uri } as? Uri)
            putExtra(Intent.EXTRA_TEXT, dataToShare.takeIf { it is String } as? String)
            setDataAndType(
                if (dataToShare is Uri) dataToShare else null,
                shareType.value
            )
            // Grants the receiving app read access to the FileProvider content URI.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        val chooserIntent = Intent.createChooser(sharingIntent, dialogTitle)

        try {
            activity.startActivity(chooserIntent)
        } catch (exception: ActivityNotFoundException) {
            Logger.getLogger().info(" start :  :  $exception")
            return false
        }
        analytics.track(AnalyticsEvents.PopupShown())
        return true
    }

    private suspend fun generateUriForBitmap(bitmap: Bitmap): Uri = withContext(ioDispatcher) {
        // The name joins the app label and the current milliseconds, such as "Label_123.jpeg". Two
        // calls within the same millisecond overwrite the same file.
        val imageFileName =
            "${activity.applicationInfo.loadLabel(activity.packageManager)}_${System.currentTimeMillis()}.jpeg"
        val image = File(activity.cacheDir, imageFileName)
        image.outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        image.toUri()
    }

    private suspend fun getAssetUri(activity: Activity, assetPath: String): Uri = withContext(ioDispatcher) {
        // openFd works only for assets stored uncompressed in the package.
        val inputStream = activity.assets.openFd(assetPath).createInputStream()
        val file = File(
            activity.cacheDir,
            assetPath.replace("/", "_")
        )
        file.outputStream().use { inputStream.copyTo(it) }
        file.toUri()
    }

    /**
     * The authority must match a provider declared in the manifest, and the file must lie under a
     * path that provider exposes, or getUriForFile throws.
     */
    private fun File.toUri(): Uri = FileProvider.getUriForFile(
        activity,
        "${activity.packageName}.o7share.fileprovider",
        this
    )
}
