/*
 * Shares one ConnectivityManager network callback among all listeners. The first addListener
 * registers it for networks with internet capability, and removeListener unregisters it once the
 * list empties. Events pass through the subclass's isNetworkAvailable and reach listeners inside
 * coroutines launched on the given scope.
 */
package com.evvavex.core.networking.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import com.evvavex.core.networking.connectivity.ConnectivityObserver.OnNetworkAvailableListener
import com.a11.compliance.core.util.AppLogger as Logger2
import com.a11.compliance.core.util.addSynchronized
import com.a11.compliance.core.util.forEachSnapshot

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal abstract class ConnectivityObserverBase(
    protected val context: Context,
    private val scope: CoroutineScope,
) : ConnectivityObserver {

    /**
     * Also serves as the lock for registration, and its size decides when the callback is
     * registered or unregistered.
     */
    private val listeners: ArrayList<OnNetworkAvailableListener> = arrayListOf()
    private val networkCallback = NetworkCallbackHandler()

    override fun removeListener(listener: OnNetworkAvailableListener) {
        synchronized(listeners) {
            listeners.remove(listener)

            // Only a removal that leaves the list empty unregisters. Removing from an already
            // empty list also reaches here, and the resulting IllegalArgumentException is logged.
            if (listeners.isEmpty()) {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                try {
                    cm.unregisterNetworkCallback(networkCallback)
                } catch (exception: SecurityException) {
                    Logger2.error("Unregistering network callback failed", exception)
                } catch (exception: IllegalArgumentException) {
                    Logger2.error("Network callback is not registered", exception)
                }
            }
        }
    }

    override fun addListener(listener: OnNetworkAvailableListener) {
        synchronized(listeners) {
            listeners.addSynchronized(listener)
            // Size 1 marks the first listener, so the shared callback is registered once per
            // empty-to-nonempty transition.
            if (listeners.size == 1) {
                // The callback reports only matching networks, so listeners are told up front when
                // no network is available.
                if (!isNetworkAvailable()) {
                    scope.launch {
                        listeners.forEachSnapshot { it.onNetworkLost() }
                    }
                }
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val request = NetworkRequest.Builder().addCapability(
                    NetworkCapabilities.NET_CAPABILITY_INTERNET
                ).build()
                try {
                    cm.registerNetworkCallback(request, networkCallback)
                } catch (exception: SecurityException) {
                    Logger2.error("Registering network callback failed", exception)
                } catch (exception: RuntimeException) {
                    Logger2.error("Too much network callback registered", exception)
                }
            }
        }
    }

    inner class NetworkCallbackHandler : ConnectivityManager.NetworkCallback() {
        private var lastNetwork: Network? = null
        override fun onAvailable(network: Network) {
            Logger2.debug("Network available, isNetworkAvailable: ${isNetworkAvailable()}")
            // Listeners are notified only when isNetworkAvailable also reports true, not merely
            // because the system announced a network.
            if (isNetworkAvailable()) {
                lastNetwork = network
                scope.launch {
                    listeners.forEachSnapshot { it.onNetworkAvailable() }
                }
            }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            // Skips capability updates for the network last recorded by onAvailable, this method
            // or onLost, which avoids repeated availability events for one network.
            if (network == lastNetwork) {
                return
            }
            if (isNetworkAvailable()) {
                Logger2.debug("Network capability change, isNetworkAvailable: ${isNetworkAvailable()}")
                lastNetwork = network
                scope.launch {
                    listeners.forEachSnapshot { it.onNetworkAvailable() }
                }
            }
        }

        override fun onLost(network: Network) {
            Logger2.debug("Network lost, isNetworkAvailable: ${isNetworkAvailable()}")
            // Recording the lost network makes later capability changes for it return early in
            // onCapabilitiesChanged.
            lastNetwork = network
            scope.launch {
                listeners.forEachSnapshot { it.onNetworkLost() }
            }
        }
    }
}
