/*
 * Builds coroutine dispatchers on fixed thread pools, and runs a suspend block between two clock
 * reads.
 */
package com.ixtenix.felis.core.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import logging.LoggerHolder
import org.slf4j.Marker
import java.util.Objects
import java.util.concurrent.Executors

object ConcurrencyUtil {

    fun createThreadPoolDispatcher(name: String, numberOfThreads: Int): CoroutineDispatcher {
        val baseThreadFactory = Executors.defaultThreadFactory()
        // newFixedThreadPool throws IllegalArgumentException when numberOfThreads is below one;
        // threads come from NamedThreadFactory wrapping the default factory.
        val threadPool = Executors.newFixedThreadPool(numberOfThreads,
            NamedThreadFactory(name, baseThreadFactory, 0))
        return threadPool.asCoroutineDispatcher()
    }

    internal suspend fun logExecutionTime(marker: Marker, message: String, todo: suspend () -> Unit) {
        val logger = LoggerHolder.logger
        val start = System.currentTimeMillis()
        todo()
        System.currentTimeMillis()
        Objects.requireNonNull(logger)
    }
}
