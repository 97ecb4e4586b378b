/*
 * Collects every ExternalAnalyticsTracker registered for ServiceLoader and loads each with the
 * injected Context. It returns them all as a list, which may be empty, in discovery order.
 */
package app.di2

import android.content.Context
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import java.util.ServiceLoader
import javax.inject.Provider

class ExternalAnalyticsTrackersProvider(
    val contextProvider: Provider<Context>
) : dagger.internal.Factory<Any> {

    override fun get(): Any = contextProvider.get().let { context ->
        ServiceLoader.load(ExternalAnalyticsTracker::class.java, ExternalAnalyticsTracker::class.java.classLoader).asSequence()
            .onEach { it.load(context) }
            .toList()
    }
}
