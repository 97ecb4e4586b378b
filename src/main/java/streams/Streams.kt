package streams

import java.io.InputStream
import java.io.OutputStream

/**
 * Runs [block] on [stream] and closes the stream afterwards, also when the block throws.
 */
fun <R> readStream(stream: InputStream, block: (InputStream) -> R): R = stream.use(block)

/**
 * Runs [block] on [stream] and closes the stream afterwards, also when the block throws.
 */
fun <R> writeStream(stream: OutputStream, block: (OutputStream) -> R): R = stream.use(block)
