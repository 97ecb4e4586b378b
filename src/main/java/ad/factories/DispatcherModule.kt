/*
 * Exposes one static int, fixed at zero, as a Java-visible companion field.
 */
package ad.factories

/**
 * Init marker of the ad component's Dispatcher module; providers read it before building.
 */
interface DispatcherModule {
    companion object {
        @JvmField
        val initMarker: Int = 0
    }
}
