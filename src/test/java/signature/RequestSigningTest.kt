/*
 * Starts the app with its backend hosts pointed at FelisBackend and runs the starting flow until a
 * heartbeat request arrives, then recomputes its signature. The expected value is the Base64 of
 * the SHA-256 of uid, timestamp and the heartbeat magic string resource. The three are joined in
 * that order with no separators, and uid and timestamp are taken from the received query itself.
 */
package signature

import android.util.Base64
import backend.FelisBackend
import com.ixtenix.felis.BackendHosts
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import com.ixtenix.hankislands.mi.R
import java.security.MessageDigest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A signed request as the backend stand-in receives it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BackendHosts::class])
class RequestSigningTest {

    private val backend = FelisBackend("/analytics")

    @Before
    fun start() {
        BackendHosts.hosts = listOf(backend.url())
        startProcess()
    }

    @After
    fun stop() = backend.close()

    @Test
    fun heartbeatCarriesTheSha256OfUidTimestampAndTheHeartbeatMagic() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The callback is empty; only the request this flow sends matters here.
        activity.getActivityComponent().provideStartingFlow().onStart { }
        assertTrue(idleUntil { backend.received(FelisBackend.HEARTBEAT_PATH).isNotEmpty() })

        // single requires exactly one heartbeat.
        val query = backend.received(FelisBackend.HEARTBEAT_PATH).single().query
        val magic = RuntimeEnvironment.getApplication().getString(R.string.felis_legacy_signature_magic_heartbeat)
        // toByteArray encodes the joined text as UTF-8 before hashing.
        val digest = MessageDigest.getInstance("SHA-256").digest("${query["uid"]}${query["timestamp"]}$magic".toByteArray())
        assertTrue(query.getValue("uid").isNotEmpty())
        // NO_WRAP keeps the encoding free of line breaks, so it can equal the query value as a
        // whole.
        assertEquals(Base64.encodeToString(digest, Base64.NO_WRAP), query["signature"])
    }
}
