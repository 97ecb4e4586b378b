/*
 * The base for scheduler tasks. The no-argument constructor uses submission time 0 and
 * DEFAULT_TASK_CONTEXT.
 */
package dispatch

public abstract class SchedulerTask(
    @JvmField var submissionTime: Long,
    @JvmField var taskContext: TaskContext
) : Runnable {
    public constructor() : this(0, FullScreenAds2.DEFAULT_TASK_CONTEXT)
}
