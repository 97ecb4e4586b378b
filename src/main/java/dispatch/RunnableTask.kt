/*
 * Adapts a plain Runnable into a SchedulerTask that carries its submission time and context.
 */
package dispatch

public class RunnableTask(
    @JvmField public val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : SchedulerTask(submissionTime, taskContext) {
    override fun run() {
        try {
            block.run()
        } finally {
            // Runs even when the block throws. The exception still propagates after the context
            // has been told.
            taskContext.afterTask()
        }
    }

    public override fun toString(): String =
        "Task[${block.javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(block))}, $submissionTime, $taskContext]"
}
