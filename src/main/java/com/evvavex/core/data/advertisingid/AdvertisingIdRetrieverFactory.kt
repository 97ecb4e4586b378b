/*
 * Carries the settings repository whose config selects which advertising ID retrievers run.
 */
package com.evvavex.core.data.advertisingid

import com.evvavex.core.ComplianceSettingsRepository

class AdvertisingIdRetrieverFactory(
    val settingsRepository: ComplianceSettingsRepository
)
