/*
 * Exposes one static int, always zero, through a Java-visible companion field.
 */
package ad.factories

/**
 * Init marker of the ad component's Rtb module; providers read it before building.
 */
interface RtbModule {
    companion object {
        @JvmField
        val initMarker: Int = 0
    }
}
