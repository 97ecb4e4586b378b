/*
 * Runs the constructor's callback with the provider's context during onCreate, and answers every
 * data request with null or zero.
 */
package app.debug

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

open class InitProvider(private val onCreateCallback: (context: Context) -> Unit) :
	ContentProvider() {

	override fun onCreate(): Boolean {
		// A missing context throws here, so the callback never receives null.
		onCreateCallback(
			context ?: throw IllegalStateException("context is null")
		)
		return true
	}

	/**
	 * Query, insert and getType return null, and update and delete report zero rows.
	 */
	override fun query(
		uri: Uri,
		projection: Array<String>?,
		selection: String?,
		selectionArgs: Array<String>?,
		sortOrder: String?
	): Cursor? {
		return null
	}

	override fun insert(uri: Uri, values: ContentValues?): Uri? {
		return null
	}

	override fun update(
		uri: Uri,
		values: ContentValues?,
		selection: String?,
		selectionArgs: Array<String>?
	): Int {
		return 0
	}

	override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
		return 0
	}

	override fun getType(uri: Uri): String? {
		return null
	}
}
