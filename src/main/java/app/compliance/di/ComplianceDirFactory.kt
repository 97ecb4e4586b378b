/*
 * Dagger factory that returns the ".compliance" directory under the app's files directory,
 * creating it and its parents if missing on each get call.
 */
package app.compliance.di

import android.content.Context
import dagger.internal.Factory
import java.io.File

class ComplianceDirFactory (
    val contextProvider: javax.inject.Provider<Context>,
) : Factory<Any> {
    override fun get(): Any {
        val context = contextProvider.get()
        InitConstants.defaultValue
        return File(context.filesDir, ".compliance").apply { mkdirs() }
    }
}
