/*
 * Contract for sources of screen obstruction areas for an activity in a given orientation; null
 * means no answer.
 */
package com.ixtenix.felis.ui.obstructions

import android.app.Activity
import app.config.ObstructionArea
import com.ixtenix.felis.ui.orientation.Orientation

interface ObstructionsProvider {

    suspend fun getObstructionAreas(activity: Activity, orientation: Orientation): List<ObstructionArea>?
}
