/*
 * Bundles the ads settings, environment info and installed apps provider behind one object.
 */
package com.ixtenix.inventory.navidad.o7.services

import adlisteners.AdsSettings
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.info.InstalledAppsProvider

interface EnvironmentProvider {
    val settings: AdsSettings
    val environmentInfo: EnvironmentInfo
    val installedAppsProvider: InstalledAppsProvider
}
