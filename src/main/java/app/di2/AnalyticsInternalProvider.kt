/*
 * Dagger factory that returns whatever the injected analytics tracker provider supplies, typed
 * only as Any.
 */
package app.di2

import com.ixtenix.felis.core.analytics.AnalyticsTracker as AnalyticsInternal
import javax.inject.Provider

class AnalyticsInternalProvider(
    val analyticsProvider: Provider<AnalyticsInternal>
) : dagger.internal.Factory<Any> {

    override fun get(): Any = analyticsProvider.get()
}
