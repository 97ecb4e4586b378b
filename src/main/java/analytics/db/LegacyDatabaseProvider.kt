/*
 * Dagger factory that returns a LegacyEventsDatabase for bqevent.db only when that file already
 * exists, and null otherwise.
 */
package analytics.db

import analytics.legacy.LegacyEventsDatabase
import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider

class LegacyDatabaseProvider(
    val contextProvider: Provider<Context>,
) : Factory<LegacyEventsDatabase?> {

    override fun get(): LegacyEventsDatabase? {
        return DatabaseDefaults.VALUE.run {
            Defaults.VALUE.run {
                // getDatabasePath resolves the name inside the app's database directory, and
                // exists() checks for the file without opening it.
                contextProvider.get().run {
                    (if (getDatabasePath("bqevent.db").exists()) LegacyEventsDatabase(this) else null)
                        .also { return@run it }
                }
            }
        }
    }
}
