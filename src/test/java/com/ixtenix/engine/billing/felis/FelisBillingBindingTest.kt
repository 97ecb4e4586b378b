/*
 * Drives the billing binding over XiaomiBilling, with a local FelisBackend answering backend
 * calls, the shadowed BackendHosts pointing the app at it and the StoreCatalog shadow supplying
 * product JSON. @Before clears the static paid orders and the cached FelisBilling, sets the
 * catalog and network, then starts the process and the activity. @After closes the backend and
 * empties the catalog. Outcomes are read from engine messages and from the purchases table in
 * felis_billing.db.
 */
package com.ixtenix.engine.billing.felis

import android.database.sqlite.SQLiteDatabase
import auth.AuthenticationInfo
import backend.FelisBackend
import com.ixtenix.felis.BackendHosts
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.authentication.AuthenticationHolder
import com.ixtenix.felis.authentication.core.AuthenticationCore
import com.ixtenix.felis.billing.StoreCatalog
import com.ixtenix.felis.billing.api.FelisBilling
import com.ixtenix.felis.billing.china.repository.ChinaPendingPurchase
import com.ixtenix.felis.billing.core.database.ProcessorState
import com.ixtenix.felis.billing.mi.XiaomiBilling
import com.ixtenix.felis.connectToNetwork
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.sent
import com.ixtenix.felis.startProcess
import com.unity3d.player.UnityPlayer
import com.xiaomi.gamecenter.sdk.MiCommplatform
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The billing binding, called as the engine calls it (MainActivity's field), over the Xiaomi
 * billing the app loads and its pay stand-in; what it sends reaches the Unity stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BackendHosts::class, StoreCatalog::class])
class FelisBillingBindingTest {

    private val backend = FelisBackend("/analytics")
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        MiCommplatform.paidOrders.clear()
        // Clears the cached billing by reflection, so it is created anew rather than reused from
        // an earlier test in the same process.
        FelisBilling::class.java.getDeclaredField("billing").apply { isAccessible = true }.set(FelisBilling, null)
        StoreCatalog.products = """[{"id":"coins","title":"Coins","description":"A bag of coins","price":6}]"""
        // All backend traffic goes to the local backend's url.
        BackendHosts.hosts = listOf(backend.url())
        connectToNetwork()
        startProcess()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Cleared after setup, so only messages caused by the test body are counted.
        UnityPlayer.clearSentMessages()
    }

    @After
    fun stop() {
        backend.close()
        StoreCatalog.products = "[]"
    }

    /**
     * Reports a successful sign-in for player-1 straight to the core, with no sign-in screen; the
     * tests request store data first and read the load result after this call.
     */
    private fun signIn() =
        (AuthenticationHolder.getAuthentication() as AuthenticationCore).handleSignInSuccess(AuthenticationInfo("player-1"))

    /**
     * Reads the prS column of every purchase row. Any failure, such as the database or table not
     * existing yet, gives an empty list, so idleUntil keeps polling.
     */
    private fun processorStates(): List<Int> = runCatching {
        SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("felis_billing.db").path, null, SQLiteDatabase.OPEN_READONLY)
            .use { db -> db.rawQuery("SELECT prS FROM purchases", null).use { c -> generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toList() } }
    }.getOrDefault(emptyList())

    @Test
    fun storeDataLoadsForTheSignedInPlayerAndABuyTheStoreCannotPayFails() {
        val billing = activity.billingBinding
        billing.startLoadingStoreDataWithType("""[{"id":"coins","type":"Consumable"}]""")
        signIn()
        val loaded = sent("_OnStoreDataLoad").single()
        // The catalog price 6 comes back as 6.0 in CNY; passing the payload as the assertion
        // message shows the whole text on a mismatch.
        assertTrue(loaded, loaded.contains("\"identifier\":\"coins\"") && loaded.contains("\"price\":6.0") && loaded.contains("\"priceCurrencyCode\":\"CNY\""))

        billing.startBuying("coins")
        // No paid order exists for this buy, so the result is FAILURE, keyed by the product id.
        assertEquals(listOf("""{"coins":"FAILURE"}"""), sent("_OnBuyFail"))
        assertFalse(billing.isPaidUser())
        assertFalse(billing.isSubscriptionCenterAvailable())
    }

    @Test
    fun aPaidOrderWithAValidReceiptMakesThePaidUserAndIsConfirmedAtTheStoreOnceTheEngineHasProcessedIt() {
        // The backend answers the receipts path with a 200 status, which is the valid receipt the
        // paid state depends on.
        backend.hold("/rest/receipts/v2/users", """{"statusCode":200}""")
        (FelisBilling.instance as XiaomiBilling).chinaPreferences.addPendingPurchase(ChinaPendingPurchase("coins", "order-1"), 4)
        // The pending purchase and the paid order share order-1, so the store reports that
        // purchase as paid when it loads.
        MiCommplatform.paidOrders += "order-1"
        val billing = activity.billingBinding
        billing.startLoadingStoreDataWithType("""[{"id":"coins","type":"Consumable"}]""")
        signIn()

        // The store's paid order reaches the engine on the first load, the paid state once the receipt is valid.
        assertEquals(listOf("""{"identifier":"coins","orderId":"order-1","price":6.0,"currency":"CNY"}"""), sent("_OnBuyComplete"))
        assertEquals(listOf("true"), sent("_OnPaidUserStatusChanged"))
        assertTrue(billing.isPaidUser())
        billing.confirmPurchaseProcessed("coins")
        // prS holds the state's ordinal, so exactly one row confirmed on the store reads as a
        // one-element list of ConfirmedOnStore.ordinal.
        assertTrue(idleUntil { processorStates() == listOf(ProcessorState.ConfirmedOnStore.ordinal) })
    }
}
