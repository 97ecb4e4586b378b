/*
 * One AtomicBoolean backs the flag, so the check and the set in tryStart happen as one step with
 * no lock; tryStart(false) on a stopped state likewise returns true.
 */
package com.ixtenix.inventory.navidad.core.common.running

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Whether a selection of the component is running; shared by its controllers so that only one
 * selection runs at a time.
 */
class RunningState {
    private val running = AtomicBoolean(false)

    /**
     * Sets the flag to [running] unless it already holds that value. Returns true when it already
     * did, i.e. when another caller owns the flag: tryStart(true) on a running state gives true and
     * changes nothing.
     */
    fun tryStart(running: Boolean): Boolean = !this.running.compareAndSet(!running, running)

    /**
     * Unconditional, unlike tryStart: after setRunning(false), tryStart(true) sets the flag and
     * returns false.
     */
    fun setRunning(running: Boolean) {
        this.running.set(running)
    }

    fun isRunning(): Boolean = running.get()
}

/** [RunningState] under the name the selector factories use. */
typealias ComponentRunningController = RunningState
