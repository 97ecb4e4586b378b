/*
 * Screen events and results that ComplianceWebAppInterface reports back to its controller.
 */
package com.a11.compliance.core.renderer

internal interface ComplianceRendererCallbacks {
    fun onScreenShown(screenId: String)
    fun onScreenHidden()
    fun onScreenResult(complianceModuleData: String)
}
