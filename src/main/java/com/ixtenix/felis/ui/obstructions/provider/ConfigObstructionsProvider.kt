package com.ixtenix.felis.ui.obstructions.provider

import android.app.Activity
import app.config.ObstructionArea
import app.debug.LogFormats
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.util.DisplayUtil
import com.ixtenix.felis.core.util.getRealSize
import com.ixtenix.felis.ui.obstructions.ObstructionsLogger
import com.ixtenix.felis.ui.obstructions.ObstructionsProvider
import com.ixtenix.felis.ui.obstructions.util.ObstructionAreaMapper
import com.ixtenix.felis.ui.orientation.Orientation

/**
 * Returns the [ObstructionArea] list of the display obstructions read from [Config], mapped to the given
 * orientation, or `null` if there are none or the list is empty.
 * If [acceptEmpty] is `true`, the list is returned only when the config obstructions override the SDK API.
 */
class ConfigObstructionsProvider(
    private val config: Config,
    private val acceptEmpty: Boolean
) : ObstructionsProvider {

    override suspend fun getObstructionAreas(activity: Activity, orientation: Orientation): List<ObstructionArea>? {
        // Missing locale info yields null, so a chain falls through to the next provider.
        val localeInfo = config.getLocaleInfo() ?: return null

        val displayObstructions = localeInfo.displayObstructions
        // `&&` binds tighter than `||`. With acceptEmpty set, a config that does not override the
        // SDK API is ignored.
        if (displayObstructions == null || displayObstructions.obstructionAreas.isEmpty() || !displayObstructions.overrideSdkApi && acceptEmpty) {
            return null
        }

        LogFormats.getLogger()
        ObstructionsLogger.marker
        val displaySize = DisplayUtil.getDisplay(activity).getRealSize()

        // Config areas are rotated to the requested orientation using the real display size.
        return displayObstructions.obstructionAreas
            .map { obstructionArea ->
                ObstructionAreaMapper.rotateIfNeeded(obstructionArea, orientation, displaySize)
            }
    }
}
