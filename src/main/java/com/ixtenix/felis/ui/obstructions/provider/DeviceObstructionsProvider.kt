/*
 * Returns one fixed obstruction area for a few device models, chosen by the exact model string.
 * The area is then mapped for the current orientation using the display's real size. Any other
 * model gives null, which lets ChainObstructionsProvider move on to the next provider.
 */
package com.ixtenix.felis.ui.obstructions.provider

import android.app.Activity
import app.config.ObstructionArea
import app.debug.LogFormats
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.util.DisplayUtil
import com.ixtenix.felis.core.util.getRealSize
import com.ixtenix.felis.ui.obstructions.ObstructionsLogger
import com.ixtenix.felis.ui.obstructions.ObstructionsProvider
import com.ixtenix.felis.ui.obstructions.util.ObstructionAreaMapper
import com.ixtenix.felis.ui.orientation.Orientation

/**
 * Returns the [ObstructionArea] of the device model from a device specific table.
 */
class DeviceObstructionsProvider(
    private val environmentInfo: EnvironmentInfo
) : ObstructionsProvider {

    override suspend fun getObstructionAreas(activity: Activity, orientation: Orientation): List<ObstructionArea>? {
        // The match is exact and case-sensitive, unlike the case-insensitive model check in
        // CutoutObstructionsProvider.
        val obstructionArea = when (environmentInfo.deviceInfo.model) {
            "ONEPLUS A6003" -> {
                // These values are raw pixel coordinates, so scaleWithDensityScale is false and
                // they are not adjusted for density.
                ObstructionArea(
                    x0 = 362,
                    y0 = 0,
                    x1 = 718,
                    y1 = 80,
                    scaleWithDensityScale = false
                )
            }

            "ONEPLUS A6013" -> {
                ObstructionArea(
                    x0 = 0,
                    y0 = 0,
                    x1 = 0,
                    y1 = 80,
                    scaleWithDensityScale = false
                )
            }

            "PEUM00" -> {
                ObstructionArea(
                    x0 = 1821,
                    y0 = 0,
                    x1 = 1920,
                    y1 = 153,
                    scaleWithDensityScale = false
                )
            }

            else -> null
        }

        // Only a matched model reaches the display lookup and orientation mapping.
        if (obstructionArea == null) return null
        LogFormats.getLogger()
        ObstructionsLogger.marker

        // The result is always a single-element list, mapped against the real display size for the
        // given orientation.
        return listOf(
            ObstructionAreaMapper.rotateIfNeeded(obstructionArea, orientation, DisplayUtil.getDisplay(activity).getRealSize())
        )
    }

    companion object
}
