/*
 * Carries one storage or lifecycle event from the unit's observer onto the task executor and turns
 * its code into a call on the unit.
 */
package mrec

/**
 * Runs one [MrecAdUnit] action chosen by code, queued by the unit's observer: 2 after an ad unit
 * result is added to storage, 3 on lifecycle start (once the container is DISPLAYING), 4 on
 * lifecycle stop, after the container has moved to PAUSE (run through executeNow).
 */
class MrecTask(@JvmField val owner: MrecAdUnit, @JvmField val action: Int) : Runnable {
    override fun run() {
        // Any code other than 2 or 3 pauses the unit.
        when (action) {
            2 -> owner.onAdStored()
            3 -> owner.onResumed()
            else -> owner.onPaused()
        }
    }
}
