/*
 * Exposes one static int, always zero, as a companion field for Java callers.
 */
package ad.factories

/**
 * Init marker of the ad component's Storage module; providers read it before building.
 */
interface StorageModule {
    companion object {
        @JvmField
        val initMarker: Int = 0
    }
}
