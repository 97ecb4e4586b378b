/*
 * Suspends, so it is called from a coroutine; each provider picks its own keys.
 */
package com.ixtenix.inventory.navidad.adapters.rtb

import android.content.Context

/**
 * An adapter that can give the header-bidding signals (tokens) its network puts in a bid request.
 */
interface RtbSignalProvider {
    suspend fun collectSignals(context: Context): Map<String, Any>
}
