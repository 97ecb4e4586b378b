/*
 * Holds the three environment values passed in at construction and exposes them unchanged through
 * EnvironmentProvider.
 */
package com.ixtenix.inventory.navidad.o7.services

import adlisteners.AdsSettings
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.info.InstalledAppsProvider

internal class EnvironmentProviderImpl(
    override val environmentInfo: EnvironmentInfo,
    override val installedAppsProvider: InstalledAppsProvider,
    override val settings: AdsSettings,
) : EnvironmentProvider
