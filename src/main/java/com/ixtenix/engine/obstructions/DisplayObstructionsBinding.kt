/*
 * Contract for hooking a view so that the engine learns its display obstructions.
 */
package com.ixtenix.engine.obstructions

import android.view.View

/**
 * Reports the display's obstructions (cutouts, system bars) and safe area of the engine's view to
 * the engine.
 */
interface DisplayObstructionsBinding {

    fun attach(view: View)
}
