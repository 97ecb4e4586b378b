/*
 * A plain, unsynchronized holder: the two mode flags are freely writable, while the five event
 * flags change only together, through updateState.
 */
package com.ixtenix.inventory.navidad.core.common

/**
 * Ad state shared through AppServices.getStore(): whether a test-SDK filter was met, whether ads run
 * in application mode (the kidoz rewarded adapter clears it), and the last ad's event flags as the
 * event reporter records them.
 */
class AdStore {
    var usesTestSdk: Boolean = false
    var application: Boolean = true

    var shown: Boolean = false
        private set
    var displayed: Boolean = false
        private set
    var dismissed: Boolean = false
        private set
    var queried: Boolean = false
        private set
    var started: Boolean = false
        private set

    /**
     * Overwrites all five flags at once, so a caller must pass every flag, not only the one that
     * changed.
     */
    fun updateState(shown: Boolean, displayed: Boolean, dismissed: Boolean, queried: Boolean, started: Boolean) {
        this.shown = shown
        this.displayed = displayed
        this.dismissed = dismissed
        this.queried = queried
        this.started = started
    }
}
