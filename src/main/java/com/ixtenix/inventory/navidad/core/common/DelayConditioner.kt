/*
 * Waits the full timeout, three seconds by default, then passes the supplier's value to the
 * consumer.
 */
package com.ixtenix.inventory.navidad.core.common

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

internal suspend fun <T> waitFor(
    timeout: Duration = 3.seconds,
    supplier: () -> T,
    consumer: (T) -> Unit,
) {
    delay(timeout)
    consumer.invoke(supplier.invoke())
}
