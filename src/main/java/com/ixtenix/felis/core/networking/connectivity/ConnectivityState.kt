package com.ixtenix.felis.core.networking.connectivity

/**
 * Represents the current state of connectivity.
 *
 * @property isConnected Indicates if there is an active network connection.
 * @property isValidated Indicates if the active network has validated internet access.
 * @property isWifi Indicates if the active network is using Wi-Fi.
 * @property isRestricted Indicates if the current connection is restricted.
 * @property isVpn Indicates if the network appears to be a VPN.
 */
internal class ConnectivityState(
    val isConnected: Boolean,
    val isValidated: Boolean,
    val isWifi: Boolean,
    val vpnCheck: () -> Boolean
) {
    /**
     * Evaluated at most once per state: a connection that is up but not validated.
     */
    val isRestricted: Boolean by lazy { isConnected && !isValidated }
    /**
     * The VPN check runs only on the first read and is kept while this state is cached.
     */
    val isVpn: Boolean by lazy { vpnCheck() }
}
