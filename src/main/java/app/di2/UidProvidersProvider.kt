/*
 * Builds the ordered array of UID providers, choosing between two chains by a boolean resource.
 * Every dependency is fetched once into an array and read back by index. The Context at index 1 is
 * the receiver for both the resource lookup and each provider's context argument. Both chains
 * start with the content-resolver provider and end with the generated one. IntentUidProvider is
 * inserted between them only when the flag is false.
 */
package app.di2

import android.content.Context
import app.di3.LifecycleProvider
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.info.InstalledAppsProvider
import com.ixtenix.felis.core.info.uid.provider.ContentResolverUidProvider
import com.ixtenix.felis.core.info.uid.provider.GeneratedUidProvider
import com.ixtenix.felis.core.info.uid.provider.IntentUidProvider
import com.ixtenix.felis.core.info.uid.provider.UidProvider
import com.ixtenix.felis.core.info.uid.provider.UidRequestActivitiesHandler
import com.ixtenix.hankislands.mi.R
import kotlinx.coroutines.CoroutineDispatcher
import javax.inject.Provider

/**
 * Three dispatcher providers share the type CoroutineDispatcher, so only their constructor
 * positions decide where each goes. The default dispatcher goes to ContentResolverUidProvider, and
 * main and storage go to IntentUidProvider's mainDispatcher and ioDispatcher.
 */
class UidProvidersProvider(
    val applicationStateProvider: Provider<LifecycleProvider>,
    val contextProvider: Provider<Context>,
    val installedAppsProvider: Provider<InstalledAppsProvider>,
    val uidRequestActivitiesProvider: Provider<UidRequestActivitiesHandler>,
    val analyticsProvider: Provider<AnalyticsTracker>,
    val defaultDispatcherProvider: Provider<CoroutineDispatcher>,
    val mainDispatcherProvider: Provider<CoroutineDispatcher>,
    val storageDispatcherProvider: Provider<CoroutineDispatcher>
) : dagger.internal.Factory<Array<UidProvider>> {

    /**
     * Index map for the casts below: 0 lifecycle, 1 context, 2 installed apps, 3 request
     * activities handler, 4 analytics, 5 default, 6 main, 7 storage dispatcher. All eight
     * providers are called on every get, whichever chain is chosen.
     */
    override fun get(): Array<UidProvider> = arrayOf(
        applicationStateProvider.get(),
        contextProvider.get(),
        installedAppsProvider.get(),
        uidRequestActivitiesProvider.get(),
        analyticsProvider.get(),
        defaultDispatcherProvider.get(),
        mainDispatcherProvider.get(),
        storageDispatcherProvider.get()
    ).run dependencies@{
        (this[1] as Context).run {
            // The resource value picks the chain. True yields two providers (content resolver,
            // generated), and false yields three (content resolver, intent, generated).
            resources.getBoolean(R.bool.felis_skip_legacy_uid_providers).let { skipLegacyProviders ->
                when {
                    // Array order is the order callers receive. The same analytics tracker object
                    // from index 4 goes to every provider, since its provider was called only
                    // once.
                    skipLegacyProviders -> arrayOf<UidProvider>(
                        ContentResolverUidProvider(
                            context = this,
                            installedApps = this@dependencies[2] as InstalledAppsProvider,
                            analytics = this@dependencies[4] as AnalyticsTracker,
                            dispatcher = this@dependencies[5] as CoroutineDispatcher
                        ),
                        GeneratedUidProvider(
                            analyticsTracker = this@dependencies[4] as AnalyticsTracker
                        )
                    )

                    else -> arrayOf<UidProvider>(
                        ContentResolverUidProvider(
                            context = this,
                            installedApps = this@dependencies[2] as InstalledAppsProvider,
                            analytics = this@dependencies[4] as AnalyticsTracker,
                            dispatcher = this@dependencies[5] as CoroutineDispatcher
                        ),
                        IntentUidProvider(
                            lifecycleOwner = this@dependencies[0] as LifecycleProvider,
                            context = this,
                            activitiesHandler = this@dependencies[3] as UidRequestActivitiesHandler,
                            installedAppsProvider = this@dependencies[2] as InstalledAppsProvider,
                            analytics = this@dependencies[4] as AnalyticsTracker,
                            mainDispatcher = this@dependencies[6] as CoroutineDispatcher,
                            ioDispatcher = this@dependencies[7] as CoroutineDispatcher
                        ),
                        GeneratedUidProvider(
                            analyticsTracker = this@dependencies[4] as AnalyticsTracker
                        )
                    )
                }
            }
        }
    }
}
