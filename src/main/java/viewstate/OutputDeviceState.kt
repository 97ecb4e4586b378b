/*
 * @JvmField makes this a static field that Java code reads and assigns directly.
 */
package viewstate

import com.iab.omid.library.outfit7.adsession.OutputDeviceStatus

/**
 * Whether an output device (a screen on a TV box) was found; UNKNOWN until something detects it.
 */
object OutputDeviceState {
    @JvmField
    var status: OutputDeviceStatus = OutputDeviceStatus.UNKNOWN
}
