/*
 * Exposes one static int, fixed at zero, as a Java-visible companion field.
 */
package ad.factories

/**
 * Init marker of the ad component's Selection module; providers read it before building.
 */
interface SelectionModule {
    companion object {
        @JvmField
        val initMarker: Int = 0
    }
}
