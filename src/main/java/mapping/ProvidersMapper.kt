package mapping

import app.di.providers.mapProvidersRefreshInterval as mapInterval

/** Maps the remote config's provider values for the config repository. */
class ProvidersMapper

/** A refresh interval in seconds as milliseconds; null stays null. */
fun mapProvidersRefreshInterval(value: Number?): Long? = value.mapInterval()
