/*
 * Robolectric tests of purchase verification, from a pending store order to the paid state. Each
 * test clears the static store and billing state and starts a process against a local
 * FelisBackend. Then paidOrderFound() records a pending order, marks it paid in MiCommplatform,
 * signs a player in and loads products, which starts verification. Results are read from what the
 * backend received, from felis_billing.db through raw SQL, from WorkManager's work list and from
 * listeners that record into locked lists.
 */
package com.ixtenix.felis.billing.core

import android.database.sqlite.SQLiteDatabase
import auth.AuthenticationInfo
import backend.FelisBackend
import com.ixtenix.felis.BackendHosts
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.authentication.AuthenticationHolder
import com.ixtenix.felis.authentication.core.AuthenticationCore
import com.ixtenix.felis.billing.StoreCatalog
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.ConsumableProduct
import com.ixtenix.felis.billing.api.FelisBilling
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.china.repository.ChinaPendingPurchase
import com.ixtenix.felis.billing.core.database.VerificationState
import com.ixtenix.felis.billing.mi.XiaomiBilling
import com.ixtenix.felis.connectToNetwork
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import com.xiaomi.gamecenter.sdk.MiCommplatform
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.ixtenix.felis.billing.core.worker.VerificationBackgroundWorker
import org.json.JSONObject
import com.ixtenix.felis.billing.api.PurchaseUpdate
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
 * A paid Xiaomi order on its way to a paid user: the receipt goes to the verification server (the
 * backend stand-in, found through the host list), the answer is kept in Room, and only a valid one
 * makes the user paid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BackendHosts::class, StoreCatalog::class])
class PurchaseVerificationTest {

    private val backend = FelisBackend("/analytics")
    /**
     * The path the receipt is posted under; tests hold an answer on it and read back the requests
     * it received.
     */
    private val receipts = "/rest/receipts/v2/users"
    private val coins = ConsumableProduct("coins", InAppProduct.InAppProductType.Consumable)
    private val paidStates = mutableListOf<Boolean>()
    /**
     * Ids of verification work present right after startProcess(), filled in start(), which
     * verificationWork() leaves out.
     */
    private val earlierWork = mutableSetOf<java.util.UUID>()

    @Before
    fun start() {
        MiCommplatform.paidOrders.clear()
        // FelisBilling keeps the first Billing it loads, so the field is cleared by reflection to
        // make this start load a new one.
        FelisBilling::class.java.getDeclaredField("billing").apply { isAccessible = true }.set(FelisBilling, null)
        // The catalog must list "coins" for the order's product to be found; stop() puts the empty
        // catalog back.
        StoreCatalog.products = """[{"id":"coins","title":"Coins","description":"A bag of coins","price":6}]"""
        BackendHosts.hosts = listOf(backend.url())
        connectToNetwork()
        startProcess()
        // Taken after startProcess() but before any order exists, so only work from this test's
        // purchase shows up later.
        earlierWork += verificationWork().map { it.id }
        FelisBilling.instance.addPaidStateListener(object : Billing.PaidStateListener {
            override fun onPaidStateChanged(paidUser: Boolean) { synchronized(paidStates) { paidStates += paidUser } }
        })
    }

    @After
    fun stop() {
        backend.close()
        StoreCatalog.products = "[]"
    }

    /**
     * An order paid at the store (the test's own call) whose pay flow did not finish; the game runs
     * (its first activity resolves the uid the receipt is signed with), the player signs in and
     * the game loads its products.
     */
    private fun paidOrderFound(): XiaomiBilling {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val billing = FelisBilling.instance as XiaomiBilling
        billing.chinaPreferences.addPendingPurchase(ChinaPendingPurchase("coins", "order-1"), 4)
        // Without this the order is not paid at the store, and no purchase row is written.
        MiCommplatform.paidOrders += "order-1"
        (AuthenticationHolder.getAuthentication() as AuthenticationCore).handleSignInSuccess(AuthenticationInfo("player-1"))
        // Sign-in comes first because products, and with them the pending orders, are looked up
        // only for a signed-in player.
        billing.loadProducts(listOf(coins))
        return billing
    }

    /** The purchases kept in Room (felis_billing.db): order id and verification state. */
    private fun purchasesInRoom(): List<Pair<String?, Int>> = runCatching {
        // Wrapped in runCatching: before the app creates the database or its table, opening or
        // querying throws and the result is an empty list, so polls can start early.
        SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("felis_billing.db").path, null, SQLiteDatabase.OPEN_READONLY)
            .use { db ->
                db.rawQuery("SELECT tId, vS FROM purchases", null).use { c ->
                    generateSequence { if (c.moveToNext()) c.getString(0) to c.getInt(1) else null }.toList()
                }
            }
    }.getOrDefault(emptyList())

    @Test
    fun aReceiptTheServerFindsValidIsRecordedAndMakesTheUserPaidOnce() {
        backend.hold(receipts, """{"statusCode":200}""")
        val updates = mutableListOf<PurchaseUpdate>()
        FelisBilling.instance.addStateListener(object : Billing.PurchaseUpdateListener {
            override fun onPurchaseUpdate(update: PurchaseUpdate) { synchronized(updates) { updates += update } }
        })
        val billing = paidOrderFound()

        assertTrue(idleUntil { billing.isPaidUser() })
        // single() also asserts that exactly one receipt request reached the backend.
        val receipt = JSONObject(backend.received(receipts).single().body)
        assertEquals("coins" to "CNY", receipt.getString("productId") to receipt.getString("currency"))
        assertEquals(listOf("order-1" to VerificationState.Verified.ordinal), purchasesInRoom())
        assertTrue(idleUntil { synchronized(paidStates) { paidStates.isNotEmpty() } })
        // Exactly one change, to paid; a second notification would add another entry.
        assertEquals(listOf(true), paidStates)
        // The game confirms it: confirmed at the store, written to the purchase history, and then told it is complete.
        assertTrue(updates.toString(), idleUntil { synchronized(updates) { updates.any { it is PurchaseUpdate.Purchased } } })
        // Completed is expected only after this confirmation, so the wait below checks that it
        // follows.
        billing.confirmPurchase(coins)
        assertTrue(updates.toString(), idleUntil { synchronized(updates) { updates.any { it is PurchaseUpdate.Completed } } })
    }

    @Test
    fun aReceiptTheServerRejectsIsRecordedAndTheUserStaysUnpaid() {
        backend.hold(receipts, """{"statusCode":400}""")
        val billing = paidOrderFound()

        assertTrue(idleUntil { purchasesInRoom() == listOf("order-1" to VerificationState.Verified.ordinal) })
        // The pause leaves time for a late paid-state change to appear before the unpaid checks.
        Thread.sleep(300)
        assertFalse(billing.isPaidUser())
        assertEquals(emptyList<Boolean>(), paidStates)
    }

    /** The verification work WorkManager holds for this test's purchase (WorkManager outlives a test's process). */
    private fun verificationWork(): List<WorkInfo> =
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(VerificationBackgroundWorker::class.java.name).get()
            .filter { it.id !in earlierWork }

    @Test
    fun aReceiptTheServerRefusesFailsForGoodAndTheUserStaysUnpaid() {
        // Nothing held for the receipt path: the server answers 404, a client error.
        val billing = paidOrderFound()
        // singleOrNull needs exactly one work item from this test, and FAILED means WorkManager
        // will not run it again; the row stays Unverified.
        assertTrue(idleUntil { verificationWork().singleOrNull()?.state == WorkInfo.State.FAILED })
        assertEquals(listOf("order-1" to VerificationState.Unverified.ordinal), purchasesInRoom())
        assertFalse(billing.isPaidUser())
    }

    @Test
    fun aVerificationThatCannotReachTheServerIsTriedAgainLater() {
        // Closing the server first makes the receipt request fail to connect instead of getting an
        // answer.
        backend.close()
        val billing = paidOrderFound()
        // ENQUEUED with runAttemptCount 1 means one run has happened and the work is waiting to be
        // retried.
        assertTrue(idleUntil { verificationWork().any { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 } })
        assertEquals(listOf("order-1" to VerificationState.Unverified.ordinal), purchasesInRoom())
        assertFalse(billing.isPaidUser())
    }
}
