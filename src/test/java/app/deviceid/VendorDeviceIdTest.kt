/*
 * Exercises three device-ID readers under Robolectric: one binds once and keeps its connection,
 * one binds, reads and unbinds within each call, and one queries a content provider. Fake binders
 * registered with the shadow application answer the binds, and a ContextWrapper counts bindService
 * calls so a reused binding can be told from a fresh bind. Service connections are delivered on
 * the main looper, so the keep-alive reader needs the looper idled between calls. The per-call
 * reader runs on a worker thread so that its wait for the connection does not block that looper.
 */
package app.deviceid

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Binder
import android.os.Looper
import app.HelperUtils
import com.alipay.sdk.m.k0.a_2
import com.ixtenix.felis.idleUntil
import java.util.concurrent.Executors
import oaid.OpenDeviceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The vendor device-ID readers (nothing in the app asks them yet: HelperUtils.deviceIdListener is
 * set by nothing), each against its vendor service or provider as the device offers it.
 */
@RunWith(RobolectricTestRunner::class)
class VendorDeviceIdTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Component names that the shadow application maps to the fake binders below, so bindService
     * to them succeeds until they are declared unbindable.
     */
    private val zui = ComponentName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService")
    private val samsung = ComponentName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService")

    /**
     * Extends Binder so that Robolectric can hand it to onServiceConnected as the service's
     * IBinder.
     */
    private class ZuiService : Binder(), OpenDeviceId.RemoteService {
        override fun a() = "zui-oaid"
        override fun c() = true
    }

    private class SamsungService : Binder(), a_2 {
        override fun a() = "samsung-oaid"
    }

    /** The app's context, counting the binds asked of it. */
    private class CountingContext(base: Context) : ContextWrapper(base) {
        /**
         * Incremented before delegating, so it counts every attempted bind, including those the
         * shadow then refuses.
         */
        var binds = 0
        override fun bindService(service: Intent, conn: ServiceConnection, flags: Int): Boolean {
            binds++
            return super.bindService(service, conn, flags)
        }
    }

    @Test
    fun zuiBindsOnceAndAnswersFromTheServiceButNeverRebindsAfterAFailedBind() {
        shadowOf(app).setComponentNameAndServiceForBindService(zui, ZuiService())
        val context = CountingContext(app)
        val provider = ZuiDeviceIdProvider()
        assertNull(provider.getDeviceId(context)) // bound, not yet connected: no wait
        // Idling delivers onServiceConnected, and the same provider instance then answers from the
        // binder without binding again, so binds stays at 1.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("zui-oaid", provider.getDeviceId(context))
        assertEquals(1, context.binds)

        // From here binds to this component fail. A fresh provider tries once and returns null,
        // and its second call makes no new attempt: two binds in all, counting the first
        // provider's.
        shadowOf(app).declareComponentUnbindable(zui)
        val refused = ZuiDeviceIdProvider()
        assertNull(refused.getDeviceId(context))
        assertNull(refused.getDeviceId(context))
        assertEquals(2, context.binds)
    }

    @Test
    fun samsungBindsReadsAndUnbindsEachCallAndAnswersNullWithoutABinding() {
        shadowOf(app).setComponentNameAndServiceForBindService(samsung, SamsungService())
        // A single worker thread, so the provider's blocking wait for its connection runs off the
        // main looper, which the test thread keeps idling.
        val worker = Executors.newSingleThreadExecutor()
        // Called off the main thread, as the provider asks; the connection arrives on the main looper.
        val id = worker.submit<String?> { SamsungDeviceIdProvider().getDeviceId(app) }
        assertTrue(idleUntil { id.isDone })
        assertEquals("samsung-oaid", id.get())
        // One unbound connection and none still bound shows that the provider released its binding
        // before returning.
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())

        shadowOf(app).declareComponentUnbindable(samsung)
        // With binding refused the call returns null, and the unbound count stays at 1 because
        // there was no connection to unbind.
        assertNull(worker.submit<String?> { SamsungDeviceIdProvider().getDeviceId(app) }.get())
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
        worker.shutdown()
    }

    /** Nubia's device-ID content provider: the OAID under device_ids_grndid at /oaid. */
    class NubiaProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers only the /oaid path, with a one-row cursor holding the ID in device_ids_grndid;
         * any other path gets a null cursor.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? =
            if (uri.path != "/oaid") null else MatrixCursor(arrayOf("device_ids_grndid")).apply { addRow(arrayOf("nubia-oaid")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun nubiaReadsTheOaidFromTheVendorContentProvider() {
        // Before anything is registered under the authority, the lookup returns null instead of
        // throwing.
        assertNull(HelperUtils.primaryInstance.getDeviceId(app))
        // Registers the provider under the authority the reader queries, so the same call now
        // finds the row.
        Robolectric.setupContentProvider(NubiaProvider::class.java, "cn.nubia.provider.deviceid.dataid")
        assertEquals("nubia-oaid", HelperUtils.primaryInstance.getDeviceId(app))
    }
}
