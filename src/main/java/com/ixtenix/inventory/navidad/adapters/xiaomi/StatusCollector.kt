/*
 * Forwards each splash status collected from the adapter's flow to the adapter's proxy callback,
 * one callback per status kind. It reads proxyCallback, so present must have set it before
 * collection begins.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

import com.ixtenix.inventory.navidad.adapters.xiaomi.XiaomiSplashAdapter.SplashStatus
import kotlinx.coroutines.flow.FlowCollector

internal class StatusCollector(private val adapter: XiaomiSplashAdapter) : FlowCollector<SplashStatus> {

    override suspend fun emit(value: SplashStatus) {
        when (value) {
            SplashStatus.Clicked -> adapter.proxyCallback.onClicked()
            is SplashStatus.Failed -> adapter.proxyCallback.onShowError(value.error)
            SplashStatus.Dismissed -> {
                adapter.proxyCallback.onDismissed()
            }
            SplashStatus.Showed -> {
                adapter.proxyCallback.onShown()
            }
        }
    }
}
