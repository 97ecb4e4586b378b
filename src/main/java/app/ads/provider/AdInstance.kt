package app.ads.provider

import android.app.Activity
import app.legislation.LegislationHandler
import legislation.LegislationData

/**
 * Load with legislation data, then present the state; release frees the instance.
 */
interface AdInstance {
    fun load(activity: Activity, data: LegislationData, onLoaded: (LoadState) -> Unit, onFailed: (LegislationHandler) -> Unit)
    suspend fun present(activity: Activity, state: NewsItemState)
    fun release()
}
