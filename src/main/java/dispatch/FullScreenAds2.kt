/*
 * Holds one shared TaskContext: its mode is always 0 and afterTask does nothing, so tasks that get
 * it have no completion step.
 */
package dispatch

/**
 * Scheduler constants of this package: the task context that a task gets when none is given
 * (non-blocking mode 0, nothing to do after a task).
 */
public object FullScreenAds2 {
    @JvmField
    public val DEFAULT_TASK_CONTEXT: TaskContext = object : TaskContext {
        override val taskMode: Int
            get() = 0

        override fun afterTask() {}
    }
}
