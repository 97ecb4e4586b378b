/*
 * Tracks whether the device has usable network access by reading the active network's capabilities
 * from the system ConnectivityManager and caching the result for 20 seconds. Every property read
 * goes through getCurrentState, which calls computeState when the cache is empty or stale. System
 * network callbacks and lifecycle events set stateTimestamp to 0 so that the next read recomputes.
 * The callback is registered in onResume and unregistered in onPause of the application lifecycle,
 * which this class joins in init. Loss is reported to listeners only if the state is still
 * disconnected 3 seconds after scheduleNetworkLostCheck runs.
 */
package com.ixtenix.felis.core.networking.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.di3.LifecycleProvider as ApplicationState
import com.ixtenix.felis.core.util.addSynchronized
import com.ixtenix.felis.core.util.forEachSynchronized
import com.ixtenix.felis.core.util.removeSynchronized
import java.net.NetworkInterface
import java.net.SocketException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ConnectivityObserverImpl(
    internal val context: Context,
    applicationState: ApplicationState,
    private val scope: CoroutineScope,
    private val defaultDispatcher: CoroutineDispatcher
) : ConnectivityObserver, DefaultLifecycleObserver {

    /**
     * Resolved on first use by getConnectivityManager, so the system service is not fetched during
     * construction.
     */
    private val connectivityManagerLazy = lazy {
        context.getSystemService(ConnectivityManager::class.java)
    }
    private val listeners = mutableListOf<ConnectivityObserver.OnNetworkAvailableListener>()
    private var cachedState: ConnectivityState? = null
    /**
     * Setting this to 0 marks the cache stale once the device has been up 20 seconds: at an uptime
     * of 50000 ms, 50000 - 0 >= 20000 forces a recompute.
     */
    private var stateTimestamp: Long = 0
    private val stateLock = Any()
    /**
     * Holds the pending grace-period check, which is cancelled and replaced each time a new check
     * is scheduled.
     */
    private var lostJob: Job? = null

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // Remembers the last announced or lost network, so capability updates for that same
        // network do not notify listeners again.
        private var lastNetwork: Network? = null

        override fun onAvailable(network: Network) {
            // Reset the state to force recomputation.
            stateTimestamp = 0
            // The cache was just invalidated, so this reads fresh capabilities of the active
            // network, which is not necessarily the network passed in.
            if (isConnected) {
                lastNetwork = network
                scope.launch {
                    listeners.forEachSynchronized { it.onNetworkAvailable() }
                }
            }
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            // The cache is reset only while the cached state is disconnected, so a network that
            // just gained capabilities is seen without recomputing on every update while
            // connected.
            if (!isConnected) {
                stateTimestamp = 0
            }
            // Notifies once per distinct network. Later capability changes on the same network
            // stop here.
            if (network != lastNetwork && isConnected) {
                lastNetwork = network
                scope.launch {
                    listeners.forEachSynchronized { it.onNetworkAvailable() }
                }
            }
        }

        override fun onLost(network: Network) {
            // Reset the state to force recomputation.
            stateTimestamp = 0
            // After a loss, capability updates for this same network will not notify listeners
            // through onCapabilitiesChanged, but onAvailable still does.
            lastNetwork = network
            scheduleNetworkLostCheck()
        }
    }

    init {
        applicationState.lifecycle.addObserver(this)
    }

    override val isConnected: Boolean
        get() = getCurrentState().isConnected

    override val isRestricted: Boolean
        get() = getCurrentState().isRestricted

    override val isVpn: Boolean
        get() = getCurrentState().isVpn

    override fun networkType(): ConnectivityObserver.NetworkType? {
        return when {
            // A missing or unvalidated network has no type, even when isConnected is true through
            // NET_CAPABILITY_INTERNET alone.
            !getCurrentState().isValidated -> null
            getCurrentState().isWifi -> ConnectivityObserver.NetworkType.Wifi
            else -> ConnectivityObserver.NetworkType.Cellular
        }
    }

    override fun addOnNetworkAvailableListener(listener: ConnectivityObserver.OnNetworkAvailableListener) {
        listeners.addSynchronized(listener)
    }

    override fun removeOnNetworkAvailableListener(listener: ConnectivityObserver.OnNetworkAvailableListener) {
        listeners.removeSynchronized(listener)
    }

    /**
     * Returns the cached connectivity state if available and not stale;
     * otherwise recompute and refresh the cache.
     */
    fun getCurrentState(): ConnectivityState {
        // Only the staleness check and refresh are locked. Callbacks write stateTimestamp outside
        // the lock, and that only forces the next call here to recompute.
        synchronized(stateLock) {
            val now = SystemClock.elapsedRealtime()
            // The cached state is considered stale after 20 seconds.
            if (cachedState == null || now - stateTimestamp >= 20000L) {
                cachedState = computeState()
                stateTimestamp = now
            }
        }
        return cachedState!!
    }

    fun getConnectivityManager(): ConnectivityManager = connectivityManagerLazy.value

    fun scheduleNetworkLostCheck() {
        // Each loss or resume restarts the 3-second grace period, so only the latest check runs.
        lostJob?.cancel()
        lostJob = scope.launch(defaultDispatcher) {
            // Grace period before reporting the network as lost.
            delay(3000L)
            lostJob = null
            // Force recomputation. If we are connected or not will be established here.
            stateTimestamp = 0
            // The recomputed state decides the outcome: if a network returned during the grace
            // period, no loss is reported.
            if (!isConnected) {
                // Listeners run in the scope's context rather than on defaultDispatcher, matching
                // where onNetworkAvailable notifications are launched.
                withContext(scope.coroutineContext) {
                    listeners.forEachSynchronized { it.onNetworkLost() }
                }
            }
        }
    }

    fun computeState(): ConnectivityState {
        // Capabilities are null when there is no active network, which makes every flag below
        // false.
        val networkCapabilities = try {
            getConnectivityManager().activeNetwork?.let<Network, NetworkCapabilities?>(
                getConnectivityManager()::getNetworkCapabilities
            )
        } catch (securityException: SecurityException) {
            // Without permission to query the manager, the state assumes a validated, non-Wi-Fi
            // connection and leaves VPN detection to interface names.
            return ConnectivityState(
                isConnected = true, // We cannot be sure, so assume true
                isValidated = true, // We cannot be sure, so assume true
                isWifi = false, // We cannot be sure, so assume false
                vpnCheck = ::retrieveLegacyVpnStatus
            )
        }

        return ConnectivityState(
            isConnected = networkCapabilities?.let {
                // Either capability is enough. For example, a network with INTERNET but without
                // VALIDATED counts as connected, and isRestricted then becomes true.
                listOf(
                    NetworkCapabilities.NET_CAPABILITY_INTERNET,
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED
                ).any(it::hasCapability)
            } ?: false,
            isValidated = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                ?: false,
            isWifi = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false,
            vpnCheck = {
                // Check for VPN status using the modern API, if possible.
                networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) == false
            }
        )
    }

    /**
     * An interface that is up and whose name starts with tun, ppp or pptp counts as a VPN. A
     * socket or security failure yields false.
     */
    private fun retrieveLegacyVpnStatus(): Boolean = try {
        NetworkInterface.getNetworkInterfaces().iterator().asSequence()
            .any {
                it.isUp && (
                    it.name.startsWith("tun") ||
                        it.name.startsWith("ppp") ||
                        it.name.startsWith("pptp")
                    )
            }
    } catch (e: SocketException) {
        false
    } catch (e: SecurityException) {
        false
    }

    override fun onPause(owner: LifecycleOwner) {
        try {
            // Unregistering a callback that was never registered throws IllegalArgumentException,
            // which is swallowed, so pausing before a successful registration has no effect.
            getConnectivityManager().unregisterNetworkCallback(networkCallback)
        } catch (sec: SecurityException) {
            // Ignored.
        } catch (iae: IllegalArgumentException) {
            // Ignored.
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // Always reset state before Resume to ensure fresh status.
        stateTimestamp = 0
        // If the device is offline at resume, listeners receive onNetworkLost after the grace
        // period unless a network arrives first.
        if (!isConnected) {
            scheduleNetworkLostCheck()
        }
        // Callbacks fire only for networks offering NET_CAPABILITY_INTERNET.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        try {
            // If registration fails, the state is then refreshed only when a read finds it stale,
            // and listeners get no availability notifications.
            getConnectivityManager().registerNetworkCallback(networkRequest, networkCallback)
        } catch (sec: SecurityException) {
            // Ignored.
        } catch (e: RuntimeException) {
            // Ignored.
        }
    }
}
