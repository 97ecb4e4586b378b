package com.ixtenix.inventory.navidad.adapters.xiaomi

import app.ads.provider.ProxyCallback
import errors.LoadError
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors

/**
 * Reports a failed template banner load to the given callback.
 *
 * @property callback       callback notified of the load error
 */
class BannerLoadErrorCallback(private val callback: ProxyCallback) : Function1<Exception, Unit> {

    /**
     * Every exception maps to OTHER; only its text in the message tells failures apart.
     */
    override fun invoke(exception: Exception) {
        callback.onLoadError(
            LoadError(AdAdapterLoadErrors.OTHER,
                "Load template banner failed, reason = $exception"))
    }
}
