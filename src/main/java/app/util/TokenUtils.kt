package app.util

import java.security.MessageDigest

/**
 * A purchase token made from this text: its MD5 digest in lower-case hex (32 characters).
 */
fun String.toToken(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
