/*
 * Builds and sends one heartbeat event. It gathers the account's rId, the consent string and the
 * signature parameters, posts them through HeartbeatApi, and then waits for the response through
 * the shared HTTP client.
 */
package com.ixtenix.felis.core.heartbeat

import com.evvavex.core.ComplianceAction
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.client.FelisHttpClient
import com.ixtenix.felis.core.networking.client.Task
import com.ixtenix.felis.core.networking.client.TaskErrorHandler
import com.ixtenix.felis.core.networking.client.awaitResponse
import com.ixtenix.felis.core.util.toStringMap
import app.net.errors.toErrorMessage
import app.logging.LoggerProvider
import markers.MarkerProvider
import signature.SignatureMagic
import dagger.Lazy as a_2

/**
 * Sends the heartbeat event.
 */
class HeartbeatRequest(
    private val api: a_2<HeartbeatApi>,
    private val config: Config,
    private val compliance: Compliance,
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    private val environmentInfo: EnvironmentInfo,
    private val httpClient: FelisHttpClient
) {

    suspend fun sendRequest() {
        LoggerProvider.getLogger()
        MarkerProvider.getMarker()

        val accountInfo = config.accountInfo()
        // With no account info the rId is null, and Retrofit leaves null query values out of the
        // URL.
        val rId = accountInfo?.rId
        // The consent string is sent in the adId query parameter.
        val consentString = environmentInfo.fetchConsentString(compliance)
        val signatureQueryParams =
            commonQueryParamsProvider.generateSignatureParams(SignatureMagic.Heartbeat)
        // The signature parameters are flattened to strings because the QueryMap needs a
        // Map<String, String>.
        val stringMap = signatureQueryParams.toStringMap()

        try {
            api.get().sendHeartbeatEvent(rId, consentString, stringMap).awaitResponse(
                httpClient,
                Unit::class.java,
                ComplianceAction.instance
            )

            LoggerProvider.getLogger()
            MarkerProvider.getMarker()
        } catch (taskException: Task.TaskException) {
            LoggerProvider.getLogger()
            MarkerProvider.getMarker()
        }
    }

    internal class SendErrorListener : TaskErrorHandler.Listener {
        override fun onError(errorCode: Int, exception: Task.TaskException) {
            LoggerProvider.getLogger()
            MarkerProvider.getMarker()
            toErrorMessage(exception)
        }
    }
}
