/*
 * Exposes one static int, always zero, as a companion field that Java reads directly.
 */
package ad.factories

/**
 * Init marker of the ad component's MainDispatcher module; providers read it before building.
 */
interface MainDispatcherModule {
    companion object {
        @JvmField
        val initMarker: Int = 0
    }
}
