/*
 * A Context is passed on each call, so implementations need not hold a context between reads.
 */
package app.util

import android.content.Context

/**
 * Reads a vendor device identifier (OAID and the like) from one manufacturer's service or
 * provider; null when the device doesn't offer it.
 */
interface DeviceIdProvider {
    fun getDeviceId(context: Context): String?
}
