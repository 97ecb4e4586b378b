/*
 * Answers a UID file request in onCreate and finishes at once. If the ".uid" file in filesDir
 * exists and the FileProvider can map it to a content uri, the result is RESULT_OK with an intent
 * carrying that uri, its MIME type and a read grant. Any other outcome sets RESULT_CANCELED with
 * no data.
 */
package com.ixtenix.felis.core.info.uid.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.FileProvider
import java.io.File

/**
 * The answer to another app's UID request (IntentUidProvider asks with the action
 * "<package>.UID"): the result carries a read grant on this app's ".uid" file, under the action
 * "<package>.ACTION_RETURN_FILE". Without a stored UID the request is cancelled. It starts no UID
 * retrieval of its own (UidRetrieverImpl skips it).
 */
class LocalUidFileProviderActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Points at the file in this app's private files directory, the same location the
        // FileProvider must be set up to serve.
        val file = File(filesDir, UID_FILE_NAME)
        if (!file.exists()) {
            setResult(RESULT_CANCELED)
        } else {
            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside the provider's configured paths; runCatching turns that, and any other
            // failure, into a cancelled result.
            val uri = runCatching { FileProvider.getUriForFile(this, "$packageName$AUTHORITY_SUFFIX", file) }.getOrNull()
            if (uri == null) {
                setResult(RESULT_CANCELED)
            } else {
                val result = Intent("$packageName$ACTION_RETURN_FILE_SUFFIX").apply {
                    // The type comes back from the content resolver, which asks the FileProvider
                    // for the uri's MIME type.
                    setDataAndType(uri, contentResolver.getType(uri))
                    // Without this flag the requesting app gets the uri but cannot open it.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                setResult(RESULT_OK, result)
            }
        }
        // Runs on every branch, so the activity closes right after setting its result.
        finish()
    }

    companion object {
        private const val UID_FILE_NAME = ".uid"
        private const val ACTION_RETURN_FILE_SUFFIX = ".ACTION_RETURN_FILE"

        /** The FileProvider authority is the package name with this suffix (see the manifest entry). */
        const val AUTHORITY_SUFFIX = ".uidfileprovider"
    }
}
