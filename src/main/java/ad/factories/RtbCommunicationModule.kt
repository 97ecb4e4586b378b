/*
 * Exposes one static int, fixed at zero, as a companion field visible to Java.
 */
package ad.factories

/**
 * Init marker of the ad component's RtbCommunication module; providers read it before building.
 */
interface RtbCommunicationModule {
    companion object {
        @JvmField
        val initMarker: Int = 0
    }
}
