/*
 * Tests the inventory binding's banner and ads-enabled state, and that a user who becomes paid
 * gets ads turned off. Set-up mirrors the billing test: a local backend, shadowed hosts and
 * catalog, a cleared FelisBilling and cleared paid orders. The paid path answers the receipts
 * endpoint with 200 and adds a pending order that the pay library reports as paid. It then signs
 * in and loads products, after which the engine must receive exactly one _OnAdsEnabled with false.
 */
package com.ixtenix.engine.inventory.felis

import android.os.Looper
import auth.AuthenticationInfo
import backend.FelisBackend
import com.ixtenix.felis.BackendHosts
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.authentication.AuthenticationHolder
import com.ixtenix.felis.authentication.core.AuthenticationCore
import com.ixtenix.felis.billing.StoreCatalog
import com.ixtenix.felis.billing.api.ConsumableProduct
import com.ixtenix.felis.billing.api.FelisBilling
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.china.repository.ChinaPendingPurchase
import com.ixtenix.felis.billing.mi.XiaomiBilling
import com.ixtenix.felis.connectToNetwork
import com.ixtenix.felis.idleUntil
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The inventory binding, called as the engine calls it (MainActivity's field), over the ads API:
 * the banner follows the engine's requests while ads are on, and a user who becomes paid (a Xiaomi
 * order with a valid receipt) gets them turned off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BackendHosts::class, StoreCatalog::class])
class FelisInventoryBindingTest {

    private val backend = FelisBackend("/analytics")
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        MiCommplatform.paidOrders.clear()
        // Clears the cached billing by reflection, so this test gets a fresh one rather than one
        // from an earlier test.
        FelisBilling::class.java.getDeclaredField("billing").apply { isAccessible = true }.set(FelisBilling, null)
        StoreCatalog.products = """[{"id":"coins","title":"Coins","description":"A bag of coins","price":6}]"""
        BackendHosts.hosts = listOf(backend.url())
        connectToNetwork()
        startProcess()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UnityPlayer.clearSentMessages()
    }

    @After
    fun stop() {
        backend.close()
        StoreCatalog.products = "[]"
    }

    @Test
    fun theBannerFollowsTheEngineWhileAdsAreOnAndAUserWhoBecomesPaidGetsAdsTurnedOff() {
        val inventory = activity.inventoryBinding
        assertTrue(inventory.isAdsEnabled)
        inventory.setBannerAdVisible(true)
        // With ads on, the visibility reads back at once, with no idling needed.
        assertTrue(inventory.isBannerAdVisible())
        inventory.setBannerAdVisible(false)
        assertFalse(inventory.isBannerAdVisible())
        // Left visible, so the test can see the paid state hide the banner.
        inventory.setBannerAdVisible(true)

        backend.hold("/rest/receipts/v2/users", """{"statusCode":200}""")
        (FelisBilling.instance as XiaomiBilling).chinaPreferences.addPendingPurchase(ChinaPendingPurchase("coins", "order-1"), 4)
        MiCommplatform.paidOrders += "order-1"
        (AuthenticationHolder.getAuthentication() as AuthenticationCore).handleSignInSuccess(AuthenticationInfo("player-1"))
        // The product load goes straight to FelisBilling, bypassing the billing binding.
        FelisBilling.instance.loadProducts(listOf(ConsumableProduct("coins", InAppProduct.InAppProductType.Consumable)))

        assertTrue(idleUntil { UnityPlayer.sentMessages().any { it.method == "_OnAdsEnabled" } })
        // Exactly one message is expected, so a repeated or a true payload fails.
        assertEquals(listOf("NativeInterface" to "false"), UnityPlayer.sentMessages().filter { it.method == "_OnAdsEnabled" }.map { it.gameObject to it.payload })
        assertFalse(inventory.isAdsEnabled)
        // Turning ads off must also hide the banner that was left visible.
        assertFalse(inventory.isBannerAdVisible())
        // The engine's later request to show the banner is turned down.
        inventory.setBannerAdVisible(true)
        // Runs any queued show request before the check, so a banner shown late would still be
        // caught.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(inventory.isBannerAdVisible())
    }
}
