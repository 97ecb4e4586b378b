/*
 * Keeps three private flags behind one monitor, with every method synchronized, so moves and
 * terminations from different threads never interleave; the terminated flag is read only through
 * isTerminated.
 */
package com.ixtenix.inventory.navidad.core.common.running

/**
 * The display state of one ad container, shared by its controller and the controller's lifecycle
 * observer. Moving to DISPLAYING marks the container shown; RESUME and PAUSE follow the client's
 * lifecycle. The state a move ends in is PAUSE while paused, DISPLAYING when shown and resumed, and
 * RESUME when resumed with nothing shown. [terminate] ends the display until the next DISPLAYING.
 */
class DisplayStateController {
    private var shown = false
    private var paused = false
    private var terminated = false

    /** Records [state] and returns the state the container is in afterwards. */
    @Synchronized
    fun moveTo(state: ContainerDisplayStates): ContainerDisplayStates {
        // Example: DISPLAYING then PAUSE returns PAUSE, and a later RESUME returns DISPLAYING
        // because shown is still true.
        when (state) {
            ContainerDisplayStates.DISPLAYING -> {
                shown = true
                // Showing again clears a termination set earlier by terminate().
                terminated = false
            }
            ContainerDisplayStates.RESUME -> paused = false
            ContainerDisplayStates.PAUSE -> paused = true
        }
        return current()
    }

    /** The state the container is in, without moving it. */
    @Synchronized
    fun current(): ContainerDisplayStates = when {
        paused -> ContainerDisplayStates.PAUSE
        shown -> ContainerDisplayStates.DISPLAYING
        else -> ContainerDisplayStates.RESUME
    }

    /** The container was hidden: it gets no further display work until it is shown again. */
    @Synchronized
    fun terminate() {
        // paused is left as it is, so a container terminated while paused still reports PAUSE.
        shown = false
        terminated = true
    }

    @Synchronized
    fun isTerminated(): Boolean = terminated
}
