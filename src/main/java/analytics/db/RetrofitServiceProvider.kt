/*
 * Dagger factory that builds the analytics service interface from the injected Retrofit instance.
 */
package analytics.db

import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsService
import dagger.internal.Factory
import retrofit2.Retrofit
import javax.inject.Provider

class RetrofitServiceProvider(
    val retrofitProvider: Provider<Retrofit>,
) : Factory<O7AnalyticsService?> {

    override fun get(): O7AnalyticsService {
        return DatabaseDefaults.VALUE.run {
            Defaults.VALUE.run {
                // The !! turns a null from create into a NullPointerException, and return@run
                // passes the service out of the Defaults block.
                retrofitProvider.get().create(O7AnalyticsService::class.java).also { return@run it!! }
            }
        }
    }
}
