/*
 * Robolectric shadow of Resources that answers one string-array id from a static list and hands
 * every other id to the real Resources, plus a helper that makes ConnectivityManager report Wi-Fi
 * capabilities for the active network. Both only set state that the app reads later, so a test
 * calls them before startProcess(). hosts is static and stays set for later tests in the same JVM
 * until it is assigned again.
 */
package com.ixtenix.felis

import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.ixtenix.hankislands.mi.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The app's backend host list (R.array.felis_config_hostnames, blank in the sources) as a build
 * would give it: a test sets [hosts] (e.g. the stubs/backend server's url) before startProcess(),
 * with @Config(shadows = [BackendHosts::class]); every other resource reads as compiled.
 */
@Implements(Resources::class)
class BackendHosts : ShadowResources() {

    /**
     * The Resources instance this shadow is attached to, injected by Robolectric; the reflector
     * needs it to reach the real method.
     */
    @RealObject
    private lateinit var resources: Resources

    @Implementation
    fun getStringArray(id: Int): Array<String> =
        if (id == R.array.felis_config_hostnames) hosts.toTypedArray()
        else reflector(ResourcesReflector::class.java, resources).getStringArray(id)

    @ForType(Resources::class)
    interface ResourcesReflector {
        @Direct
        fun getStringArray(id: Int): Array<String>
    }

    companion object {
        @JvmStatic
        var hosts: List<String> = emptyList()
    }
}

/** The device on a validated Wi-Fi network, as the app's connectivity observer reads it (call before startProcess()). */
fun connectToNetwork() {
    val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val wifi = ShadowNetworkCapabilities.newInstance()
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    // The capabilities are tied to the active network, so a read of
    // getNetworkCapabilities(activeNetwork) sees Wi-Fi transport with INTERNET and VALIDATED.
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
}
