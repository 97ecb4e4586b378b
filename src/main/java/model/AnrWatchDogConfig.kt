package model

import com.ixtenix.felis.core.config.domain.AnrWatchDogAction

/**
 * The ANR watchdog settings of the remote config's device info: how long the main thread may
 * stall (at least 4000 ms), what to do then, and the ids the watchdog leaves out.
 */
data class AnrWatchDogConfig(
    val timeout: Long,
    val action: AnrWatchDogAction,
    val exceptionIds: List<String>?
)
