/*
 * Thin wrappers over Kotlin's use; each returns whatever the block returns.
 */
package util

import java.io.InputStream
import java.io.OutputStream

/**
 * Runs a block on a stream and closes the stream afterwards, also when the block throws.
 */
object StreamUtils {

    @JvmStatic
    fun <T> read(stream: InputStream, block: (InputStream) -> T): T = stream.use(block)

    @JvmStatic
    fun <T> write(stream: OutputStream, block: (OutputStream) -> T): T = stream.use(block)
}
