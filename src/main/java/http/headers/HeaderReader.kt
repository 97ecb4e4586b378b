/*
 * Reads HTTP header lines from an Okio source until a blank line and builds an OkHttp Headers
 * object from them. All the lines share one byte budget.
 */
package http.headers

import java.io.IOException
import okhttp3.Headers
import okio.BufferedSource as i_2

class HeaderReader(private val source: i_2) {
    /**
     * Each line's length is subtracted from this budget, so every later line gets less room.
     */
    var bytesRemaining: Long = HEADER_LIMIT

    @Throws(IOException::class)
    fun readHeaders(): Headers {
        val result = Headers.Builder()
        while (true) {
            val line = this.readLine()
            val nameEnd: Int
            if (line.isEmpty()) return result.build()

            // The search starts at index 1, so a leading colon is never taken as the name
            // separator.
            nameEnd = line.indexOf(':', 1)
            if (nameEnd != -1) result.b(line.substring(0, nameEnd), line.substring(nameEnd + 1))
            else if (line[0] == ':') result.b("", line.substring(1)) // Empty header name.
            else result.b("", line) // No header name.
        }
    }

    @Throws(IOException::class)
    fun readLine(): String {
        // readUtf8LineStrict throws EOFException when no newline appears within the remaining
        // budget.
        val line = this.source.readUtf8LineStrict(this.bytesRemaining)
        this.bytesRemaining -= line.length.toLong()
        return line
    }

    companion object {
        private const val HEADER_LIMIT = 262144L
    }
}
