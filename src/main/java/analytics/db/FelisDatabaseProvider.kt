/*
 * Dagger factory that opens the Room database felis.db. It takes a context, the legacy-events
 * callback and the migration set from their providers. It registers an OnCreateCallback built from
 * that callback and that set, then adds every injected migration followed by a
 * FelisDatabaseMigration.
 */
package analytics.db

import analytics.legacy.LegacyEventsCallback
import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import com.ixtenix.felis.core.analytics.tracker.o7.database.FelisDatabase
import com.ixtenix.felis.core.analytics.tracker.o7.database.FelisDatabaseMigration
import dagger.internal.Factory
import java.util.Objects
import javax.inject.Provider

class FelisDatabaseProvider(
    val contextProvider: Provider<Context>,
    val upgradeProvider: Provider<LegacyEventsCallback>,
    val migrationsProvider: Provider<Set<@JvmSuppressWildcards Migration>>,
) : Factory<FelisDatabase?> {

    override fun get(): FelisDatabase {
        return DatabaseDefaults.VALUE.run {
            Defaults.VALUE.run {
                val context = contextProvider.get()
                val upgrade = upgradeProvider.get()
                val migrations = migrationsProvider.get()

                // On a new database, OnCreateCallback runs the legacy import and the same
                // migrations. An existing file at an older version is upgraded through the
                // migrations added below.
                Room.databaseBuilder(context, FelisDatabase::class.java, "felis.db")
                    .addCallback(OnCreateCallback(upgrade, migrations))
                    .apply {
                        for (migration in migrations) {
                            addMigrations(migration)
                        }
                        // FelisDatabaseMigration is always added after the injected migrations.
                        for (migration in listOf(FelisDatabaseMigration())) {
                            addMigrations(migration)
                        }
                    }
                    .build()
                    .also {
                        // return@run leaves the Defaults block with the built database, and a null
                        // result throws NullPointerException.
                        return@run Objects.requireNonNull(
                            it,
                            "Cannot return null from a non-@Nullable @Provides method",
                        )
                    }
            }
        }
    }
}
