/*
 * Runnable wrapper that, when its executor runs it, forwards a show error to the adapter's ad data
 * listener, and does so for action 2 only.
 */
package tasks

import ads.mediation.AdAdapterBase
import errors.ShowError

/**
 * Reports an adapter's show error to its event dispatcher, on the executor the task is queued on.
 * action 2 is the show error, as the adapters queue it (cf. ads.tasks.AdapterErrorTask, action 1
 * for load errors).
 */
class ShowErrorTask(
    private val owner: AdAdapterBase,
    private val error: ShowError,
    private val action: Int,
) : Runnable {
    override fun run() {
        // A null getAdData() result drops the error silently.
        if (action == 2) {
            owner.getAdData()?.onAdShowFailed(owner, error)
        }
    }
}
