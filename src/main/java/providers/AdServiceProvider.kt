/*
 * Contract for ad-quality trackers: update receives a Context together with the session and device
 * ids.
 */
package providers

import android.content.Context

/**
 * An outside ad-quality tracker the ads SDK keeps informed: loaded through ServiceLoader, it gets
 * the app-quality tracking (session) id and the device uid whenever the ads config or the paid
 * state changes.
 */
interface AdServiceProvider {
    fun update(context: Context, sessionId: String, deviceId: String)
}
