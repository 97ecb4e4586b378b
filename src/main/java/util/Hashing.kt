package util

import java.security.MessageDigest

/**
 * The SHA-256 of the string's UTF-8 bytes as lower-case hex: a fixed-length name that is safe
 * as a file name, e.g. for a cache key.
 */
fun String.toHash(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }

/**
 * The SHA-256 of the string's UTF-8 bytes in Base64 (no line breaks), as request signatures
 * carry it.
 */
fun String.sha256Base64(): String =
    android.util.Base64.encodeToString(
        MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8)),
        android.util.Base64.NO_WRAP
    )
