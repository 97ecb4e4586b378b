/*
 * Exposes one static int, fixed at zero, through a companion field that Java reads directly.
 */
package ad.factories

/**
 * Init marker of the ad component's AdSelector module; providers read it before building.
 */
interface AdSelectorModule {
    companion object {
        @JvmField
        val initMarker: Int = 0
    }
}
