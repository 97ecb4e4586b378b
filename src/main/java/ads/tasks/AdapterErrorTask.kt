/*
 * Runnable that forwards a stored load error, possibly null, to the owner adapter's event
 * dispatcher when it runs.
 */
package ads.tasks

import ads.mediation.AdAdapterBase
import errors.LoadError

/**
 * Reports an adapter's load error to its event dispatcher, on the executor the task is queued on.
 * action 1 is the load error; AdAdapterBase.scheduleShow queues it.
 */
class AdapterErrorTask(
    private val owner: AdAdapterBase,
    private val error: LoadError?,
    private val action: Int
) : Runnable {
    override fun run() {
        // Any other action does nothing. A null dispatcher from getAdData also skips the report.
        if (action == 1) {
            owner.getAdData()?.onAdLoadError(owner, error)
        }
    }
}
