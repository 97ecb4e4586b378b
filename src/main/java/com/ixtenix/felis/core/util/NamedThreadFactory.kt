package com.ixtenix.felis.core.util

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Threads from [delegate], named "[name]-N" with N counting from [firstIndex].
 */
class NamedThreadFactory(
    private val name: String,
    private val delegate: ThreadFactory,
    firstIndex: Int
) : ThreadFactory {

    private val nextIndex = AtomicInteger(firstIndex)

    override fun newThread(runnable: Runnable): Thread =
        delegate.newThread(runnable).apply { name = "${this@NamedThreadFactory.name}-${nextIndex.getAndIncrement()}" }
}
