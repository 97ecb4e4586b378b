/*
 * Reads the display cutout rectangles from the platform and turns them into obstruction areas in
 * display pixels. It returns null when cutouts are unsupported, for two listed device models, when
 * the stored insets look degenerate while the content view starts at the screen's top-left, or
 * when there are no cutout rects. If a density scale other than 1 applies and the first rect does
 * not fit the root window insets on the edge it touches, every rect is divided by the scale. Rects
 * that run past the right or bottom display edge are then shifted back inside.
 */
package com.ixtenix.felis.ui.obstructions.provider

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowInsets
import app.config.ObstructionArea
import app.debug.LogFormats
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.util.DisplayUtil
import com.ixtenix.felis.core.util.getRealSize
import com.ixtenix.felis.ui.obstructions.ObstructionsLogger
import com.ixtenix.felis.ui.obstructions.ObstructionsProvider
import com.ixtenix.felis.ui.obstructions.util.CutoutSupport
import com.ixtenix.felis.ui.obstructions.util.WindowInsetsReader
import com.ixtenix.felis.ui.orientation.Orientation
import kotlin.math.max
import kotlin.math.roundToInt

class CutoutObstructionsProvider(
    private val environmentInfo: EnvironmentInfo
) : ObstructionsProvider {

    /**
     * Set from outside; it is only used for the degenerate-insets check, and while it is null that
     * check is skipped.
     */
    var windowInsets: WindowInsets? = null

    override suspend fun getObstructionAreas(activity: Activity, orientation: Orientation): List<ObstructionArea>? {
        if (!CutoutSupport.isSupported()) return null

        // These models are skipped here.
        if (environmentInfo.deviceInfo.model.equals("ONEPLUS A6003", ignoreCase = true) || environmentInfo.deviceInfo.model.equals("ONEPLUS A6013", ignoreCase = true)) {
            return null
        }

        val decorView = activity.window.decorView

        val obstructionInsets = windowInsets?.let { WindowInsetsReader.obstructionInsets(it) }
        // Null when windowInsets is null, true when every side is at most 1 px, for example (0, 1,
        // 0, 0).
        val hasIncorrectObstructionInsets =
            obstructionInsets?.run { left <= 1 && top <= 1 && right <= 1 && bottom <= 1 }

        if (hasIncorrectObstructionInsets == true) {
            // Calculate top left coordinate of composition root.
            val videoContent = decorView.findViewById<View>(android.R.id.content)
            // getLocationOnScreen writes x and y into the array, and let hands the filled array
            // back.
            val locationOnScreen = intArrayOf(0, 0).let {
                videoContent.getLocationOnScreen(it)
                it
            }

            // A location of (0, 0) gives true; (0, 80) gives false and falls through to the
            // platform cutout.
            val isTopLeft = locationOnScreen[0] + locationOnScreen[1] == 0

            if (isTopLeft) {
                return null
            }
        }

        // From API 29 (Q) the cutout comes from the Display; older versions read it from the root
        // window insets, which are null while the view is not attached.
        val cutout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            decorView.display?.cutout
        } else {
            decorView.rootWindowInsets?.displayCutout
        }

        // An empty rect list is treated the same as having no cutout.
        val safeInsets = cutout?.boundingRects?.takeIf { it.isNotEmpty() }

        if (safeInsets == null) {
            LogFormats.getLogger()
            ObstructionsLogger.marker
            return null
        }

        LogFormats.getLogger()
        ObstructionsLogger.marker

        val displaySize = DisplayUtil.getDisplay(activity).getRealSize()
        val screenDensityScale = environmentInfo.deviceInfo.getDensityScale(activity)

        if (screenDensityScale != 1f) {
            // The scaled sizes let the edge checks below match a rect reported in either unit, for
            // example width 1080 at scale 0.75 gives 810.
            val scaledWidth = (displaySize.width * screenDensityScale).roundToInt()
            val scaledHeight = (displaySize.height * screenDensityScale).roundToInt()

            val firstInsets = safeInsets[0]
            val rootInsets = WindowInsetsReader.obstructionInsets(decorView.rootWindowInsets)
            // Whether the first cutout rect fits into the root window insets on the edge it touches.
            val topCutoutDifferentFromRootInsets: Boolean? = when {
                firstInsets.top == 0 -> when {
                    rootInsets.top != 0 -> firstInsets.height() <= rootInsets.top
                    firstInsets.left == 0 -> firstInsets.width() <= rootInsets.left
                    firstInsets.right == displaySize.width || firstInsets.right == scaledWidth -> firstInsets.width() <= rootInsets.right
                    else -> null
                }
                firstInsets.bottom == displaySize.height || firstInsets.bottom == scaledHeight -> when {
                    rootInsets.bottom != 0 -> firstInsets.height() <= rootInsets.bottom
                    firstInsets.left == 0 -> firstInsets.width() <= rootInsets.left
                    firstInsets.right == displaySize.width || firstInsets.right == scaledWidth -> firstInsets.width() <= rootInsets.right
                    else -> null
                }
                firstInsets.left == 0 -> firstInsets.width() <= rootInsets.left
                firstInsets.right == displaySize.width || firstInsets.right == scaledWidth -> firstInsets.width() <= rootInsets.right
                else -> null
            }

            // Only a definite false rescales the rects; true and null leave them as reported.
            val rootInsetChanged = topCutoutDifferentFromRootInsets == false
            if (rootInsetChanged) {
                LogFormats.getLogger()
                // Left and top are truncated while right and bottom are rounded; at scale 1.5 a
                // rect 101..301 becomes 67..201. The Rect objects in the list are changed in
                // place.
                safeInsets.forEach { rect ->
                    rect.left = (rect.left / screenDensityScale).toInt()
                    rect.right = (rect.right / screenDensityScale).roundToInt()
                    rect.top = (rect.top / screenDensityScale).toInt()
                    rect.bottom = (rect.bottom / screenDensityScale).roundToInt()
                }
            } else {
                LogFormats.getLogger()
            }
        } else {
            LogFormats.getLogger()
        }

        // A rect past the right edge is moved left by the overflow so it keeps its width, then
        // clamped at 0; with width 1080, 1000..1100 becomes 980..1080.
        safeInsets.forEach { safe ->
            if (safe.right > displaySize.width) {
                val adjacent = safe.right - displaySize.width
                safe.right -= adjacent
                safe.left -= adjacent

                safe.right = max(0, safe.right)
                safe.left = max(0, safe.left)
            }

            // The bottom edge is handled the same way as the right edge, shifting the rect up by
            // the overflow.
            if (safe.bottom > displaySize.height) {
                val offset = safe.bottom - displaySize.height

                safe.bottom -= offset
                safe.top -= offset

                safe.bottom = max(0, safe.bottom)
                safe.top = max(0, safe.top)
            }
        }

        val obstructionsAreas = safeInsets.map {
            // Coordinates are already final pixels, so density scaling is turned off for these
            // areas.
            ObstructionArea(
                it.left,
                it.top,
                it.right,
                it.bottom,
                scaleWithDensityScale = false
            )
        }

        return obstructionsAreas
    }
}
