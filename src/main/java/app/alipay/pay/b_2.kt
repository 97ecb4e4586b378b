package app.alipay.pay

import util.dpToPx

/**
 * The app's own helper under the short name its caller uses (O7AdsNavidad.bannerMaxHeight).
 */
@Suppress("ClassName")
object b_2 {

    /** The banner height [heightDp] (density-independent pixels) in pixels of the device's display. */
    @JvmStatic
    fun g0(heightDp: Int): Int = heightDp.dpToPx()
}
