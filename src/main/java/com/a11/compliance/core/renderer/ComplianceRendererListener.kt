/*
 * Receives the outcome of a compliance screen evaluation and its shown and hidden events.
 */
package com.a11.compliance.core.renderer

import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import java.io.IOException

interface ComplianceRendererListener {
    fun onSuccess2(result: PreferenceCollectorData?)
    fun onFailure(reason: String)
    fun onScreenShown(screenId: String)
    fun onScreenHidden()
}
