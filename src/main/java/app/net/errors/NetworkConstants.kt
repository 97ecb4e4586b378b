/*
 * Shared logger and two empty int arrays for this package.
 */
package app.net.errors

import app.debug.LogFormats
import org.slf4j.Logger

@JvmField
val LOG: Logger = LogFormats.getLogger()

@JvmField
val EMPTY_INTS = IntArray(0)

@JvmField
val EMPTY_INT_BUFFER = IntArray(0)
