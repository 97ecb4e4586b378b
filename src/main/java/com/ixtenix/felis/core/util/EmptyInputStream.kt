/*
 * An InputStream with no bytes: every read reports end of stream.
 */
package com.ixtenix.felis.core.util

import java.io.InputStream

class EmptyInputStream : InputStream() {

    override fun read(): Int {
        return -1
    }
}
