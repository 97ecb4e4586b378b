/*
 * Records each renderer report as a short name in the order received, dropping its arguments, so a
 * test can compare the list with an expected sequence.
 */
package com.ixtenix.inventory.renderer

import com.ixtenix.inventory.renderer.legacy.O7InventoryRendererListener

/** A renderer's owner, as the ads are: keeps the name of each report it gets, in order. */
class RecordingRendererListener : O7InventoryRendererListener {
    val events = mutableListOf<String>()

    override fun onLoaded() { events += "loaded" }
    override fun onShown() { events += "shown" }
    override fun onClicked() { events += "clicked" }
    override fun onClosed(code: String?, message: String?) { events += "closed" }
    override fun onDismissed() { events += "dismissed" }
    override fun onError(errorMessage: String) { events += "error" }
    override fun onWarning(warningMessage: String) { events += "warning" }
}
