package app.ads.provider

import android.app.Activity
import app.legislation.LegislationHandler
import legislation.LegislationData

/**
 * Initialize with legislation data, then present with the proxy callback; destroy frees the instance.
 */
interface AdInstance {
    fun initialize(activity: Activity, data: LegislationData, callback: (LoadState) -> Unit, consentUpdate: (LegislationHandler) -> Unit)
    suspend fun present(activity: Activity, callback: ProxyCallback)
    fun load() {}
    fun destroy()
}
