/*
 * Maps a zip entry to a file under dir, rejecting names whose canonical path leaves dir.
 */
package com.a11.compliance.core.util

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipException

fun resolveZipEntry(dir: File, entry: ZipEntry): File {
    val entryName = entry.name
    val file = File(dir, entryName)

    val canonical = file.canonicalPath

    // The added separator stops a sibling such as dir-other from passing; names like ../x fail
    // here.
    if (!canonical.startsWith(dir.canonicalPath + File.separator)) {
        throw ZipException("Illegal name: $entryName")
    }

    return file
}
