/*
 * Declares two argument-free callbacks, for when preferences finish loading and when the collector
 * is dismissed.
 */
package com.app.compliance.core.collector

interface PreferenceCollectorListener {

    fun onPreferencesLoaded()
    fun onCollectorDismissed()

}
