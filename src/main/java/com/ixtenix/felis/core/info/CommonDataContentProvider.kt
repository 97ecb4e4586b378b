/*
 * Each query builds an in-memory cursor. The UID is looked up from the app component on every
 * call, so a query made before the component is ready returns no rows instead of failing.
 */
package com.ixtenix.felis.core.info

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import app.di.AppComponent
import app.di.FelisComponentImpl

/**
 * Shares this app's UID with the publisher's other apps (their ContentResolverUidProvider reads
 * it): "content://<package>.o7common.contentprovider/data" lists the rows, ".../data/<id>" one
 * row, each with the columns "id" and "value"; row 2 holds the UID. Nothing can be written.
 */
class CommonDataContentProvider : ContentProvider() {

    private val uriMatcher: UriMatcher by lazy(LazyFactory(this, 0) as () -> UriMatcher)

    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // A URI the matcher does not recognise returns null, not an empty cursor.
        val rows = when (uriMatcher.match(uri)) {
            MATCH_ALL -> rows()
            // parseId reads the last path segment as the row id. Example: ".../data/2" keeps the
            // UID row, while ".../data/5" gives an empty cursor.
            MATCH_ROW -> rows().filter { it.first == ContentUris.parseId(uri) }
            else -> return null
        }
        // The id and value columns are present even when there are no rows.
        return MatrixCursor(arrayOf(COLUMN_ID, COLUMN_VALUE)).apply {
            rows.forEach { (id, value) -> addRow(arrayOf<Any?>(id, value)) }
        }
    }

    /** The shared rows: the UID (row 2) once it is known. */
    private fun rows(): List<Pair<Long, String>> {
        // runCatching turns any failure while reaching the UID retriever into null, so lookup
        // errors never escape the query.
        val uid = runCatching {
            (AppComponent.component as? FelisComponentImpl)?.uidRetrieverProvider?.get()?.uid
        }.getOrNull()
        return if (uid.isNullOrEmpty()) emptyList() else listOf(ROW_UID to uid)
    }

    override fun getType(uri: Uri): String? = null

    /**
     * Writes are ignored: insert returns null, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        private const val MATCH_ALL = 1
        private const val MATCH_ROW = 2
        private const val ROW_UID = 2L
        private const val COLUMN_ID = "id"
        private const val COLUMN_VALUE = "value"

        /** The provider's authority for the app [packageName]. */
        @JvmStatic
        fun getAuthority(packageName: String): String = "$packageName.o7common.contentprovider"
    }
}
