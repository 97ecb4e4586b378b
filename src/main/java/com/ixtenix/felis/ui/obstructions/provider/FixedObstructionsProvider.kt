/*
 * Obstruction source that answers null for every activity and orientation, so the chain always
 * asks the next source.
 */
package com.ixtenix.felis.ui.obstructions.provider

import android.app.Activity
import app.config.ObstructionArea
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.ui.obstructions.ObstructionsProvider
import com.ixtenix.felis.ui.orientation.Orientation

/**
 * The fixed obstructions source of the chain (ObstructionsModule puts it after the cutout
 * provider and before the bottom config and device-table providers). No fixed areas are known
 * for any device in this build (the per-model entries live in [DeviceObstructionsProvider]), so
 * it has no answer and the chain goes on to the next source.
 */
class FixedObstructionsProvider(
    private val environmentInfo: EnvironmentInfo
) : ObstructionsProvider {

    override suspend fun getObstructionAreas(activity: Activity, orientation: Orientation): List<ObstructionArea>? = null
}
