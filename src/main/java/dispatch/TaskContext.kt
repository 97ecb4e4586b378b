/*
 * Gives a task's mode and a hook that RunnableTask calls once the task finishes.
 */
package dispatch

public interface TaskContext {
    public val taskMode: Int

    public fun afterTask()
}
