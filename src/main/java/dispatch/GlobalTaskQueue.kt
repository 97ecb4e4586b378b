/*
 * Specializes o_2 for SchedulerTask elements, passing false to its constructor.
 */
package dispatch

import kotlinx.coroutines.internal.o_2

public class GlobalTaskQueue: o_2<SchedulerTask>(false)
