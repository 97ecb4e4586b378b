package holders

import javax.inject.Provider

/**
 * The providers a permission requester is built from: dialog controller, repository, analytics.
 */
class RequesterProviders(
    @JvmField val controllerProvider: Provider<*>,
    @JvmField val repositoryProvider: Provider<*>,
    @JvmField val analyticsProvider: Provider<*>,
)
