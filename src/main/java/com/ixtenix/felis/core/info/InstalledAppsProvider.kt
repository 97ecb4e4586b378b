/*
 * Declares suspending queries about installed apps: a check for one app id, a list of
 * ApplicationInfo whose range and consent gating two flags control, and a build name lookup by id.
 */
package com.ixtenix.felis.core.info

import android.content.pm.ApplicationInfo

/**
 * The publisher's apps installed on this device, as InstalledAppsProviderImpl finds them.
 */
interface InstalledAppsProvider {

    suspend fun isAppInstalled(id: String): Boolean

    /**
     * [extended] widens the publisher package list; with [suspend] nothing is queried before
     * consent is given.
     */
    suspend fun getInstalledApps(extended: Boolean = false, suspend: Boolean = true): List<ApplicationInfo>

    suspend fun getBuildName(id: String): String
}
