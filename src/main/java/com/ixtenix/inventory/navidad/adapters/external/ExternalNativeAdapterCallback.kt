/*
 * Forwards native proxy lifecycle events to ExternalNativeAdapter as scheduled adapter steps;
 * dismissal calls notifyAvailability at once, and onShown does nothing.
 */
package com.ixtenix.inventory.navidad.adapters.external

import errors.LoadError
import errors.ShowError
import tasks.ShowErrorTask as AdapterShowErrorTask
import app.ads.provider.ProxyCallback

/**
 * Forwards proxy events to ExternalNativeAdapter.
 */
class ExternalNativeAdapterCallback(
    private val adapter: ExternalNativeAdapter
) : ProxyCallback {

    override fun onReset() = adapter.scheduleReset()
    override fun onDismissed() = adapter.notifyAvailability()
    override fun onLoad() = adapter.scheduleLoad(true)
    override fun onLoadError(error: LoadError) = adapter.scheduleShow(error)
    override fun onShowError(error: ShowError) {
        // Show errors are queued on the adapter's executor as a task instead of being processed
        // inline in the proxy callback.
        adapter.taskExecutorService.execute(AdapterShowErrorTask(adapter, error, 2))
    }
    override fun onRelease() = adapter.scheduleRelease()
    override fun onExpire() = adapter.scheduleExpire()
    override fun onShown() {}
}
