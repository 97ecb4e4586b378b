/*
 * Contract for querying network availability and for listeners that receive optional available and
 * lost callbacks.
 */
package com.evvavex.core.networking.connectivity

interface ConnectivityObserver {
    fun isNetworkAvailable(): Boolean
    fun removeListener(listener: OnNetworkAvailableListener)
    fun addListener(listener: OnNetworkAvailableListener)

    interface OnNetworkAvailableListener {
        fun onNetworkAvailable() {}
        fun onNetworkLost() {}
    }
}
