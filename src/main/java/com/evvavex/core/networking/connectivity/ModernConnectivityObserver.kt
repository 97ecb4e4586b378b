/*
 * Supplies the availability check used by the shared callback base, chosen by mode, and is limited
 * to API level M and above.
 */
package com.evvavex.core.networking.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

import androidx.annotation.RequiresApi

import com.a11.compliance.core.util.AppLogger as Logger2

import kotlinx.coroutines.CoroutineScope

@RequiresApi(Build.VERSION_CODES.M)
internal class ModernConnectivityObserver(
    context: Context,
    scope: CoroutineScope,
    private val mode: Int,
) : ConnectivityObserverBase(context, scope) {

    // Mode 0 checks the capabilities of the active network; any other mode uses the active NetworkInfo.
    override fun isNetworkAvailable(): Boolean = when (mode) {
        0 -> {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Null marks a failed lookup, so it stays distinct from a genuine false.
            val result: Boolean? = try {
                val activeNetwork = cm.activeNetwork
                if (activeNetwork == null) {
                    false
                } else {
                    // Because && binds tighter than ||, this is true when the capabilities include
                    // either INTERNET or VALIDATED, and null capabilities give false.
                    val caps = cm.getNetworkCapabilities(activeNetwork)
                    (caps != null && caps.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_INTERNET
                    ) || caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true)
                }
            } catch (exception: SecurityException) {
                Logger2.error("Getting network capabilities failed", exception)
                null
            }
            // A SecurityException therefore reports the network as available instead of blocking
            // callers.
            result ?: true
        }
        else -> {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                // A null activeNetworkInfo, meaning no default network, yields false.
                val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
                activeNetwork != null && activeNetwork.isConnected
            } catch (exception: SecurityException) {
                Logger2.error("Getting active network failed", exception)
                // As in mode 0, a state that cannot be read is treated as available.
                true
            }
        }
    }
}
