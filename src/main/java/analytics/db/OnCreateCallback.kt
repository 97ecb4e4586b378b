/*
 * Room callback that runs when a database is first created: it runs the legacy-events import, then
 * applies each injected migration directly to the new database.
 */
package analytics.db

import analytics.legacy.LegacyEventsCallback
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class OnCreateCallback(
    val upgrade: LegacyEventsCallback,
    val migrations: Set<@JvmSuppressWildcards Migration>,
) : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        // The import runs first, so the migrations then act on any imported rows.
        upgrade.onCreate(db)
        for (migration in migrations) {
            migration.migrate(db)
        }
    }
}
