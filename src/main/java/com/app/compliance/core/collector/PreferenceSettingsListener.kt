/*
 * Implementers hear two separate events: the settings screen closing and a dismissal.
 */
package com.app.compliance.core.collector

/**
 * Told when the preference settings screen (or a collector opened from it) closes.
 */
interface PreferenceSettingsListener {
    fun onSettingsClosed()

    fun onDismissed()
}
