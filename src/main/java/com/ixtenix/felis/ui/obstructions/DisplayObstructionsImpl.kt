/*
 * Measures one activity's display obstructions on the given dispatcher. The window insets are
 * handed to the cutout provider, the provider chain is asked for areas, and the safe area is read
 * from the activity's ObstructionsView.
 */
package com.ixtenix.felis.ui.obstructions

import android.app.Activity
import app.debug.LogFormats
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.ui.obstructions.provider.CutoutObstructionsProvider
import com.ixtenix.felis.ui.orientation.Orientation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * [DisplayObstructions] of [activity]: the areas come from [provider] (the chain of sources, in
 * priority order), the safe area from the window's insets. [cutoutProvider], one of the chain's
 * sources, is given the window insets before each measurement.
 */
class DisplayObstructionsImpl(
    private val activity: Activity,
    val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val cutoutProvider: CutoutObstructionsProvider,
    private val provider: ObstructionsProvider,
    val config: Config,
) : DisplayObstructions {

    override suspend fun getDisplayObstructionsInfo(orientation: Orientation): DisplayObstructions.DisplayObstructionsInfo =
        withContext(dispatcher) {
            // Set first because the cutout provider in the chain reads these insets when it is
            // asked; rootWindowInsets is null while the decor view is detached.
            cutoutProvider.windowInsets = activity.window.decorView.rootWindowInsets
            // A chain that finds nothing gives null, which is reported as an empty list.
            val areas = provider.getObstructionAreas(activity, orientation) ?: emptyList()
            LogFormats.getLogger().debug(ObstructionsLogger.marker, "Obstructions for {}: {}", orientation, areas)
            DisplayObstructions.DisplayObstructionsInfo(
                orientation,
                areas,
                ObstructionsFactory.create(activity).obstructions.value,
            )
        }
}
