/*
 * Gives Java callers blocking access to the suspend config calls of FelisCore, each wrapped in
 * runBlockingWithTimeout so the calling thread waits up to two seconds.
 */
package com.ixtenix.felis.core.compat

import app.config.DeviceInfo2
import app.config.ServiceUrls
import com.ixtenix.felis.core.FelisCore

object ConfigCompat {

    @JvmStatic
    fun getRawData(): String? {
        // If a load runs longer than two seconds, withTimeout throws TimeoutCancellationException
        // out to the caller instead of returning null.
        return runBlockingWithTimeout {
            FelisCore.getConfig().load()
        }
    }

    @JvmStatic
    fun getConfigTimestamp(): Long? {
        return runBlockingWithTimeout {
            FelisCore.getConfig().getRefreshInterval()
        }
    }

    @JvmStatic
    fun getDeviceInfoConfig(): DeviceInfo2? {
        return runBlockingWithTimeout {
            FelisCore.getConfig().getLocaleInfo()
        }
    }

    @JvmStatic
    fun getServiceUrls(): ServiceUrls {
        return runBlockingWithTimeout {
            FelisCore.getConfig().getSettings()
        }
    }
}
