/*
 * Declares read-only connectivity state plus a registry of listeners for network events. The retry
 * loop reads isConnected and keeps a listener registered until a network appears.
 */
package com.ixtenix.felis.core.networking.connectivity

/**
 * The device's connectivity as ConnectivityObserverImpl reads it, with listeners for networks
 * that come and go.
 */
interface ConnectivityObserver {
    val isConnected: Boolean
    val isRestricted: Boolean
    val isVpn: Boolean

    /** Null while the network is not validated. */
    fun networkType(): NetworkType?

    fun addOnNetworkAvailableListener(listener: OnNetworkAvailableListener)

    fun removeOnNetworkAvailableListener(listener: OnNetworkAvailableListener)

    enum class NetworkType { Wifi, Cellular }

    interface OnNetworkAvailableListener {
        // Both callbacks default to no-ops, so implementers override only the events they need.
        fun onNetworkAvailable() {}
        fun onNetworkLost() {}
    }
}
