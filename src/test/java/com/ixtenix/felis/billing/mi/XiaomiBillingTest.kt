/*
 * Robolectric tests of XiaomiBilling as FelisBilling.instance, without the BackendHosts or
 * StoreCatalog shadows, so hosts and catalog read as compiled. start() clears the static paid
 * orders and the cached Billing, starts a process and signs the store out. It also records product
 * loads and purchase updates into locked lists, which the tests wait on with poll() before reading
 * felis_billing.db directly. Each test relies on sign-in coming first, then loadProducts, which
 * both loads products and settles unfinished orders.
 */
package com.ixtenix.felis.billing.mi

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import auth.AuthenticationInfo
import com.ixtenix.felis.authentication.AuthenticationHolder
import com.ixtenix.felis.authentication.core.AuthenticationCore
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.BillingResult
import com.ixtenix.felis.billing.api.FelisBilling
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.ProductSnapshot
import com.ixtenix.felis.billing.api.PurchaseUpdate
import com.ixtenix.felis.billing.china.repository.ChinaPendingPurchase
import com.ixtenix.felis.billing.core.database.VerificationState
import com.ixtenix.felis.startProcess
import com.xiaomi.gamecenter.sdk.MiCommplatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The billing the app loads at start (XiaomiBilling, registered for ServiceLoader) with the Xiaomi pay stand-in. */
@RunWith(RobolectricTestRunner::class)
class XiaomiBillingTest {

    /**
     * A minimal InAppProduct; as a data class, two with the same id and type are equal.
     */
    private data class Product(override val id: String, override val type: InAppProduct.InAppProductType) : InAppProduct

    private val coins = Product("coins", InAppProduct.InAppProductType.Consumable)
    private val loaded = mutableListOf<List<ProductSnapshot>>()
    private val updates = mutableListOf<PurchaseUpdate>()

    @Before
    fun start() {
        // A new process: nobody signed in, and no Billing loaded yet (FelisBilling keeps the first one).
        MiCommplatform.paidOrders.clear()
        // FelisBilling keeps the first Billing it loads, so without this reset later tests would
        // reuse an earlier process's billing.
        FelisBilling::class.java.getDeclaredField("billing").apply { isAccessible = true }.set(FelisBilling, null)
        startProcess()
        // Done after startProcess() on the authentication this start exposes, so every test begins
        // signed out with no player id.
        store.run { signedIn = false; playerId = null }
        FelisBilling.instance.addPurchaseListener(object : Billing.ProductsLoadedListener {
            override fun onProductsLoaded(products: List<ProductSnapshot>) { synchronized(loaded) { loaded += products } }
        })
        FelisBilling.instance.addStateListener(object : Billing.PurchaseUpdateListener {
            override fun onPurchaseUpdate(update: PurchaseUpdate) { synchronized(updates) { updates += update } }
        })
    }

    /** The store sign-in that the app found through ServiceLoader (a stand-in: it signs nobody in by itself). */
    private val store get() = AuthenticationHolder.getAuthentication() as AuthenticationCore

    /** Idles the main looper until [what] answers, for at most [millis]. */
    private fun <T> poll(millis: Long = 10_000, what: () -> T?): T? {
        val deadline = System.currentTimeMillis() + millis
        // Unlike idleUntil, the looper is idled before each look, and the answer itself is
        // returned: the first non-null value, or null once millis run out; poll(500) gives null if
        // nothing arrives in half a second.
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /** The purchases kept in Room (felis_billing.db): order id and verification state. */
    private fun purchasesInRoom(): List<Pair<String?, Int>> =
        SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("felis_billing.db").path, null, SQLiteDatabase.OPEN_READONLY)
            .use { db ->
                db.rawQuery("SELECT tId, vS FROM purchases", null).use { c ->
                    generateSequence { if (c.moveToNext()) c.getString(0) to c.getInt(1) else null }.toList()
                }
            }

    @Test
    fun productsLoadFromTheBundledCatalogOnlyOnceThePlayerIsSignedInToTheStore() {
        val billing = FelisBilling.instance
        assertTrue(billing is XiaomiBilling)
        billing.loadProducts(listOf(coins))
        // Half a second with no load shows that loadProducts waits for sign-in.
        assertNull(poll(500) { synchronized(loaded) { loaded.firstOrNull() } })

        // Signing in releases the waiting load; the empty list that follows is a delivered result,
        // not a timeout, which would give null and fail the assert.
        store.handleSignInSuccess(AuthenticationInfo("player-1"))
        // The bundled products.json lists no product, so "coins" has no offer.
        assertEquals(emptyList<ProductSnapshot>(), poll { synchronized(loaded) { loaded.firstOrNull() } })
        // The stored purchases were refreshed from the Room store (felis_billing.db): none.
        assertEquals(emptyList<Pair<String?, Int>>(), purchasesInRoom())
    }

    @Test
    fun aFailedPurchaseIsReportedOneAtATimeAndTheUserStaysUnpaid() {
        val billing = FelisBilling.instance
        val paidStates = mutableListOf<Boolean>()
        billing.addPaidStateListener(object : Billing.PaidStateListener {
            override fun onPaidStateChanged(paidUser: Boolean) { paidStates += paidUser }
        })
        store.handleSignInSuccess(AuthenticationInfo("player-1"))
        billing.loadProducts(listOf(coins))
        assertNotNull(poll { synchronized(loaded) { loaded.firstOrNull() } })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // The first purchase is taken; the second, made while the first is still open, is refused.
        assertTrue(billing.purchase(activity, coins, "payload"))
        assertFalse(billing.purchase(activity, coins, "payload"))
        // The first update must be a Failed one, since null or another type makes the cast throw.
        // After it, the retry below uses takeIf to turn a refused purchase into null so that poll
        // keeps trying.
        val failed = poll { synchronized(updates) { updates.firstOrNull() } } as PurchaseUpdate.Failed
        assertEquals("coins", failed.product.id)
        assertTrue(failed.reason is BillingResult.Error)
        // Once the failure is reported a new purchase may start.
        assertTrue(poll { billing.purchase(activity, coins, null).takeIf { it } } == true)

        assertFalse(billing.isPaidUser())
        assertTrue(paidStates.isEmpty())
        // A failed purchase writes no row to Room.
        assertEquals(emptyList<Pair<String?, Int>>(), purchasesInRoom())
    }

    @Test
    fun unfinishedOrdersAreQueriedAtTheStoreOnlyAPaidOneIsKeptInRoomAndUnverifiedItLeavesTheUserUnpaid() {
        val billing = FelisBilling.instance as XiaomiBilling
        // Orders whose pay flow did not finish, recorded as the Mi purchaser records them; the last
        // one is paid but for a product the app did not ask for.
        billing.chinaPreferences.addPendingPurchase(ChinaPendingPurchase("coins", "order-paid"), 4)
        billing.chinaPreferences.addPendingPurchase(ChinaPendingPurchase("coins", "order-unpaid"), 4)
        billing.chinaPreferences.addPendingPurchase(ChinaPendingPurchase("gems", "order-gems"), 4)
        // Only order-paid and order-gems are paid at the store; order-unpaid is not.
        MiCommplatform.paidOrders += listOf("order-paid", "order-gems")
        store.handleSignInSuccess(AuthenticationInfo("player-1"))
        billing.loadProducts(listOf(coins))
        assertNotNull(poll { synchronized(loaded) { loaded.firstOrNull() } })

        // Of the three, only the paid order for the requested product is stored, unverified. The
        // pending list is then empty, so all three were removed, including the two that were not
        // stored.
        assertEquals(listOf("order-paid" to VerificationState.Unverified.ordinal), purchasesInRoom())
        assertTrue(billing.chinaPreferences.getPendingPurchases().isEmpty())
        // No receipt-verification server answers here, so the purchase stays unverified.
        assertFalse(billing.isPaidUser())
    }
}
