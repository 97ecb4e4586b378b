/*
 * Main-thread contract for registering and enabling the heartbeat trigger.
 */
package com.ixtenix.felis.core.heartbeat

import androidx.annotation.MainThread

/**
 * Heartbeat trigger
 */
interface HeartbeatTrigger {
    @MainThread
    fun start()

    @MainThread
    fun enable()
}
