/*
 * Groups device-related settings: display obstructions and the ANR watchdog config are optional,
 * and disabled notifications are required.
 */
package app.config

import com.ixtenix.felis.core.config.domain.DisabledNotifications
import model.AnrWatchDogConfig as AnrWatchDog

data class DeviceInfo2(
    val displayObstructions: DisplayObstructions?,
    val disabledNotifications: DisabledNotifications,
    val anrWatchDog: AnrWatchDog?
) {
    /**
     * The printed name is DeviceInfo, without the 2.
     */
    override fun toString() =
        "DeviceInfo(displayObstructions=$displayObstructions, " +
            "disabledNotifications=$disabledNotifications, " +
            "anrWatchDog=$anrWatchDog)"
}
