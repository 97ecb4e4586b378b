/*
 * Three cached providers are chained. The event DAO provider draws on the database provider, and
 * the API provider builds its service from the app component's Retrofit. DoubleCheck.provider
 * wraps each one, so the first get builds the instance and every later get returns that same
 * instance.
 */
package analytics.db

import analytics.legacy.LegacyEventsCallback
import androidx.room.migration.Migration
import app.di.AppComponent
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDao
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsService
import com.ixtenix.felis.core.analytics.tracker.o7.database.FelisDatabase
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * What the first-party tracker (O7AnalyticsTracker) needs beyond the app component: the event
 * store in the core's Room database (felis.db) and the upload service over the app's Retrofit.
 * Each is made on first use and then shared.
 */
class O7AnalyticsModule(appComponent: AppComponent) {

    /**
     * The app component is read only inside the inner providers, so context, JSON parser and
     * Retrofit are fetched when the first database or service is built, not when the module is
     * created.
     */
    val databaseProvider: Provider<FelisDatabase> = DoubleCheck.provider(Provider {
        // Through FelisDatabaseProvider, so a new felis.db first takes over the legacy bqevent.db events.
        val contextProvider = Provider { appComponent.context }
        FelisDatabaseProvider(
            contextProvider,
            Provider {
                // The callback receives the legacy database itself, resolved while the database is
                // built, but the JSON parser only as a lazy handle resolved on first use.
                LegacyEventsCallback(
                    LegacyDatabaseProvider(contextProvider).get(),
                    DoubleCheck.lazy(Provider { appComponent.jsonParser }),
                )
            },
            Provider { emptySet<Migration>() },
        ).get()
    })

    /**
     * Receives databaseProvider itself, so the DAO is built from the one cached database.
     */
    val eventDaoProvider: Provider<O7AnalyticsEventsDao> =
        DoubleCheck.provider(Provider<O7AnalyticsEventsDao> { AnalyticsDaoProvider(databaseProvider).get() })

    val apiProvider: Provider<O7AnalyticsService> =
        DoubleCheck.provider(Provider<O7AnalyticsService> { RetrofitServiceProvider(Provider { appComponent.retrofit }).get() })
}
