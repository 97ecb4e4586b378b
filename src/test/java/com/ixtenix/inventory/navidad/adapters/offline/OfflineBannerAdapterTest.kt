/*
 * Checks that the offline banner adapter, built from an OFFLINE config, shows the drawables passed
 * as offline banners in list order and then starts again from the first. Each of three loads waits
 * until the adapter is ready and takes the bitmap from its ImageView. Those bitmaps are compared
 * pixel by pixel with the decoded resources.
 */
package com.ixtenix.inventory.navidad.adapters.offline

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import bannerbase.BannerAdapterBase
import com.ixtenix.felis.idleUntil
import com.ixtenix.hankislands.mi.R
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.adapters.StartedAds
import com.ixtenix.inventory.navidad.adapters.adapterConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The offline banner: the app's own drawables (AdsSettings.offlineBannerResources), in turn. */
@RunWith(RobolectricTestRunner::class)
class OfflineBannerAdapterTest {

    @Test
    fun offlineBannerShowsTheSettingsDrawablesInTurn() {
        // Two distinct drawables, so three loads must wrap around: the expected order is first,
        // second, first.
        val drawables = listOf(R.drawable.default_promo_creative, R.drawable.default_promo_creative_l)
        val sdk = StartedAds(offlineBanners = drawables)
        val adapter = sdk.adapters(AdTypes.BANNER, adapterConfig("Outfit7", "OFFLINE")).single() as BannerAdapterBase
        assertTrue(adapter is OfflineBannerAdapter)

        // Every load reuses the same adapter, so the rotation position carries over from one load
        // to the next.
        val shown = (0 until 3).map {
            adapter.loadAd(null, sdk.activity, null)
            assertTrue(idleUntil { adapter.isReady() })
            ((adapter.getView() as ImageView).drawable as BitmapDrawable).bitmap
        }
        // drawables plus its first element gives [d0, d1, d0], one expected image per load.
        val expected = (drawables + drawables.first()).map { BitmapFactory.decodeResource(sdk.activity.resources, it) }
        shown.zip(expected).forEach { (bitmap, drawable) -> assertTrue(bitmap.sameAs(drawable)) }
        // Makes sure the zip check cannot pass just because both drawables decode to the same
        // image.
        assertEquals(false, shown[0].sameAs(shown[1]))
    }
}
