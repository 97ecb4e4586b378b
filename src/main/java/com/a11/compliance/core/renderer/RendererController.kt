/*
 * evaluate loads a screen in the background; show is for after the listener hears it is ready.
 */
package com.a11.compliance.core.renderer

/**
 * Renders one compliance screen: evaluate loads it (content URL plus its data) and reports back
 * to the listener; show brings it on screen.
 */
internal interface RendererController {
    fun evaluate(
        content: String,
        dataJson: String,
        listener: ComplianceRendererListener,
        showProgressDialog: Boolean,
    )

    fun show()
}
