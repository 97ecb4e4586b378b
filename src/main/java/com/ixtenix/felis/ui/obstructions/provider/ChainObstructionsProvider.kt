package com.ixtenix.felis.ui.obstructions.provider

import android.app.Activity
import app.config.ObstructionArea
import com.ixtenix.felis.ui.obstructions.ObstructionsProvider
import com.ixtenix.felis.ui.orientation.Orientation

/**
 * Takes [providers], ordered by priority, checks if theirs [ObstructionsProvider.getObstructionAreas]
 * method returns non-null list, if so, returns that list.
 */
class ChainObstructionsProvider(
    private val providers: List<ObstructionsProvider>
) : ObstructionsProvider {

    /**
     * The first non-null result wins, and later providers are not called. An empty list also ends
     * the chain. The result is null if every provider returns null or the list is empty.
     */
    override suspend fun getObstructionAreas(activity: Activity, orientation: Orientation): List<ObstructionArea>? =
        providers.firstNotNullOfOrNull { it.getObstructionAreas(activity, orientation) }
}
