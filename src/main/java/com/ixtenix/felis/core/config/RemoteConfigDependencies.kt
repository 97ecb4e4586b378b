/*
 * Holds the coroutine dispatcher and a logger from LogFormats that remote config classes share.
 */
package com.ixtenix.felis.core.config

import com.ixtenix.felis.core.info.InstalledAppsProvider
import app.debug.LogFormats
import kotlinx.coroutines.CoroutineDispatcher
import org.slf4j.Logger

internal class RemoteConfigDependencies(
    private val installedAppsProvider: InstalledAppsProvider,
    val dispatcher: CoroutineDispatcher
) {

    val logger: Logger = LogFormats.getLogger()
}
