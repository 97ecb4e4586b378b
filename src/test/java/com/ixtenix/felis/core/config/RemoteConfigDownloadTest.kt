/*
 * Puts a closed loopback address first in the host list and the backend second, so the config
 * request must move on to the next host. An activity is then resumed to trigger the download. The
 * backend answers with an empty JSON object. The test records every state the config's LiveData
 * emits and expects exactly Loading then Error, with the error's cause chain naming the
 * PopupSettings adapter. No analytics section is available afterwards.
 */
package com.ixtenix.felis.core.config

import android.app.Activity
import app.config.ConfigState
import backend.FelisBackend
import com.ixtenix.felis.BackendHosts
import com.ixtenix.felis.connectToNetwork
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RobolectricConfig

/** The remote-config download on resume, over the app's prioritised host list. */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(shadows = [BackendHosts::class])
class RemoteConfigDownloadTest {

    private val backend = FelisBackend("/analytics")

    /** A loopback url where nothing listens. */
    private val closedHost = ServerSocket(0).use { "http://${it.inetAddress.hostAddress}:${it.localPort}" }

    @Before
    fun start() {
        BackendHosts.hosts = listOf(closedHost, backend.url())
        connectToNetwork()
        startProcess()
    }

    @After
    fun stop() = backend.close()

    /**
     * The request (PostBodyData) goes out through the app's Moshi; the answer is refused at its
     * PopupSettings adapter (reached through Ext), whose first-commit model has blank JSON names.
     */
    @Test
    fun resumePostsTheConfigRequestAndTheAnswerEndsInErrorAtThePopupSettingsAdapter() {
        backend.setConfig("{}")
        val config = FelisCore.component!!.getConfig()
        val states = mutableListOf<ConfigState>()
        // Observed before any activity exists so the Loading state is not missed; observeForever
        // needs no lifecycle owner.
        config.liveConfig.observeForever { states += it }

        Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(idleUntil { states.lastOrNull() is ConfigState.Error })

        // single also checks that the request was posted exactly once, on the host that answers.
        val body = backend.received(FelisBackend.CONFIG_PATH).single().body
        assertTrue(body, body.contains("\"installedApps\":[") && body.contains("\"user\":{") && body.contains("\"app\":{"))
        assertEquals(listOf(ConfigState.Loading::class, ConfigState.Error::class), states.map { it::class })
        // Walks from the error through each cause until null, since the adapter's message may sit
        // several wrappers down.
        val causes = generateSequence((states.last() as ConfigState.Error).throwable) { it.cause }.toList()
        assertTrue(causes.toString(), causes.any { it.message.orEmpty().contains("PopupSettings") })
        assertNull(runBlocking { config.getAnalytics() })
    }
}
