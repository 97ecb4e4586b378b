/*
 * Dagger factory that gets the events DAO by taking a database from the FelisDatabase provider and
 * calling its o7AnalyticsEventsDao.
 */
package analytics.db

import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDao
import com.ixtenix.felis.core.analytics.tracker.o7.database.FelisDatabase
import dagger.internal.Factory
import java.util.Objects
import javax.inject.Provider

class AnalyticsDaoProvider(
    val databaseProvider: Provider<FelisDatabase>,
) : Factory<O7AnalyticsEventsDao?> {

    override fun get(): O7AnalyticsEventsDao {
        // The value of Defaults.VALUE is not used, because run just returns its block's result.
        return Defaults.VALUE.run {
            // A null DAO throws NullPointerException with this message instead of being returned.
            Objects.requireNonNull(
                databaseProvider.get().o7AnalyticsEventsDao(),
                "Cannot return null from a non-@Nullable @Provides method",
            )
        }
    }
}
