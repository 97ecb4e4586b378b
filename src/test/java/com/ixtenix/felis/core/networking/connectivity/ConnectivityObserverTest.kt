/*
 * Checks that the connectivity observer has a network callback only while the app is in the
 * foreground, and that it relays network arrivals and losses to its listeners. The test drives the
 * shadow ConnectivityManager directly. It takes the single callback the observer registered, gives
 * the active network wifi capabilities, and calls onAvailable and onLost by hand. Listener calls
 * may come off the test thread, hence the copy-on-write list and the waits through idleUntil.
 */
package com.ixtenix.felis.core.networking.connectivity

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock

/** The core component's connectivity observer, following the process lifecycle. */
@RunWith(RobolectricTestRunner::class)
class ConnectivityObserverTest {

    private val manager get() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)

    @Before
    fun start() {
        // The observer forgets its cached state by zeroing its time stamp: the device has been up a while.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30))
        startProcess()
    }

    /**
     * Wraps idleUntil so a timeout names what never happened.
     */
    private fun waitFor(what: String, done: () -> Boolean) = assertTrue("timed out waiting for $what", idleUntil(done))

    @Test
    fun whileResumedTheNetworkCallbackTellsListenersOfNetworksThatComeAndGo() {
        val observer = FelisCore.getComponent().getConnectivityObserver()
        val heard = CopyOnWriteArrayList<String>()
        observer.addOnNetworkAvailableListener(object : ConnectivityObserver.OnNetworkAvailableListener {
            override fun onNetworkAvailable() { heard += "available" }
            override fun onNetworkLost() { heard += "lost" }
        })
        // No activity yet, so no callback is registered.
        assertTrue(shadowOf(manager).networkCallbacks.isEmpty())

        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // single fails if resuming registered more than one callback.
        val callback = shadowOf(manager).networkCallbacks.single()
        val network = manager.activeNetwork!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Set before onAvailable so the connection state and network type read afterwards see wifi
        // with validated internet.
        shadowOf(manager).setNetworkCapabilities(network, wifi)
        callback.onAvailable(network)
        waitFor("available") { heard == listOf("available") }
        assertTrue(observer.isConnected)
        assertEquals(ConnectivityObserver.NetworkType.Wifi, observer.networkType())

        // Lost is told only if the network is still gone after the grace period.
        shadowOf(manager).setDefaultNetworkActive(false)
        // The default network is marked inactive first, so it is still gone when the grace period
        // ends and lost is reported.
        callback.onLost(network)
        waitFor("lost") { heard == listOf("available", "lost") }
        assertFalse(observer.isConnected)

        activity.pause().stop()
        // The one-second idle lets the delayed process-level stop run, after which the callback is
        // expected to be unregistered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(shadowOf(manager).networkCallbacks.isEmpty())
    }
}
