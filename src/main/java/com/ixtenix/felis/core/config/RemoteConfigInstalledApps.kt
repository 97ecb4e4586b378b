/*
 * Keeps the input order, and asks the provider twice per installed app: once to test and once for
 * the build name.
 */
package com.ixtenix.felis.core.config

import app.config.ExternalApp
import com.ixtenix.felis.core.config.dto.InstalledAppData
import com.ixtenix.felis.core.info.InstalledAppsProvider

/** Which of the config's external (publisher) apps are installed, with their build names, for the config request. */
class RemoteConfigInstalledApps(private val installedAppsProvider: InstalledAppsProvider) {

    /**
     * An empty list gives an empty result, and a package listed twice is reported twice.
     */
    suspend fun getApps(apps: List<ExternalApp>): List<InstalledAppData> =
        apps.filter { installedAppsProvider.isAppInstalled(it.packageName) }
            .map { InstalledAppData(it.packageName, installedAppsProvider.getBuildName(it.packageName)) }
}
