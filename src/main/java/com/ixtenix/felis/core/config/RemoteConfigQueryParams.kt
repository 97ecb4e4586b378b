/*
 * Builds the ordered query map for a config request on the given dispatcher. It adds the common
 * Config parameters as strings, then the last-update time, the consent string when present and the
 * refresh reason when it is reportable.
 */
package com.ixtenix.felis.core.config

import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.config.domain.RefreshReason
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import queryparams.QueryParamsSource

internal class RemoteConfigQueryParams(
    private val compliance: Compliance,
    private val environmentInfo: EnvironmentInfo,
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    private val dispatcher: CoroutineDispatcher
) {

    suspend fun generateParams(lastUpdate: Long, refreshReason: RefreshReason?): LinkedHashMap<String, String> =
        withContext(dispatcher) {
            val params: Map<String, Any> = commonQueryParamsProvider.getCommonParams(
                QueryParamsSource.Config
            )

            // A LinkedHashMap keeps insertion order; a later put on an existing key, such as a
            // common parameter also named lU, replaces the value but keeps its original position.
            val queryParams = linkedMapOf<String, String>()
            params.forEach { (key, value) ->
                queryParams[key] = value.toString()
            }
            // Timestamp of the last config update
            queryParams["lU"] = lastUpdate.toString()

            addEncodedAdvertisingId(queryParams)
            addRefreshReason(queryParams, refreshReason)

            return@withContext queryParams
        }

    private suspend fun addEncodedAdvertisingId(queryParams: HashMap<String, String>) {
        environmentInfo.fetchConsentString(compliance)?.let { consentString ->
            queryParams["adId"] = consentString
        }
    }

    // Forced refreshes are not reported to the server
    private fun addRefreshReason(queryParams: HashMap<String, String>, refreshReason: RefreshReason?) {
        // For example, a null reason or ForceRefresh adds nothing, while any other entry adds gRT
        // set to its value.
        if (refreshReason == null || refreshReason == RefreshReason.ForceRefresh) return
        queryParams["gRT"] = refreshReason.value
    }

}
