/*
 * values() is empty, so any lookup by action id finds nothing.
 */
package com.ixtenix.felis.core.config.domain

/**
 * What the ANR watchdog does on a stall, matched by the config's action id. The first commit
 * names no action, so no id matches and the config leaves the watchdog off.
 */
enum class AnrWatchDogAction(val id: Int) {
    ;
}
