/*
 * Turns a queued action code into one call on the owning controller; codes 2 and 3 pick their own
 * calls, and every other code, not only 4, pauses.
 */
package banner

/**
 * Runs one [BannerAdController] action chosen by code, queued by the controller's observer:
 * 2 after an ad unit result is added to storage, 3 on activity resume (once the container is
 * DISPLAYING), 4 on activity pause (run through executeNow).
 */
class BannerTask(@JvmField val owner: BannerAdController, @JvmField val action: Int) : Runnable {
    override fun run() {
        when (action) {
            2 -> owner.onAdStored()
            3 -> owner.onResumed()
            else -> owner.onPaused()
        }
    }
}
