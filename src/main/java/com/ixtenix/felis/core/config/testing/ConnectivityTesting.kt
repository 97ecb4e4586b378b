/*
 * Runs a connectivity check each time the observed config state becomes Ready. A coroutine on the
 * given scope reads the startup info. For each listed URL it times one fetch and tracks an
 * analytics event holding the URL, the error text or an empty string, and the elapsed time. Each
 * Ready value starts a new, separate run.
 */
package com.ixtenix.felis.core.config.testing

import androidx.lifecycle.Observer
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.RestApi
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.networking.util.JsonParser
import app.config.ConfigState
import app.net.errors.toErrorMessage
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.debug.LogFormats
import dagger.Lazy as a_2

internal class ConnectivityTesting(
    private val config: Config,
    private val analytics: AnalyticsTracker,
    private val jsonParser: JsonParser,
    private val connectivityObserver: ConnectivityObserver,
    private val restApi: a_2<RestApi>,
    private val scope: a_2<CoroutineScope>,
) : Observer<ConfigState> {

    override fun onChanged(value: ConfigState) {
        if (value is ConfigState.Ready) {
            scope.get().launch {
                val startupInfoDto = config.getStartupInfo() ?: return@launch
                for (urlAddress in startupInfoDto.urls) {
                    // Losing connectivity ends the whole run, not just this URL, so the remaining
                    // addresses are not checked.
                    if (!connectivityObserver.isConnected) {
                        LogFormats.getLogger()
                        return@launch
                    }
                    // Skip addresses that are not valid URIs
                    if (runCatching { URL(urlAddress).toURI() }.isFailure) {
                        LogFormats.getLogger()
                        continue
                    }

                    val startTime = System.currentTimeMillis()
                    // A successful fetch is reported as an empty string. Only failures carry text,
                    // which comes from toErrorMessage.
                    val response = runCatching { restApi.get().fetch(urlAddress) }
                        .fold(
                            onSuccess = { "" },
                            onFailure = {
                                toErrorMessage(it)
                            },
                        )

                    // The time includes the fetch and the error mapping. For example, a start at
                    // 1000 and an end at 1250 gives 250 milliseconds.
                    val requestTime = System.currentTimeMillis() - startTime

                    // If serialization fails, no event is sent for this URL and the loop moves on
                    // to the next one.
                    runCatching {
                        jsonParser.toJson(
                            ConnectivityTestAnalyticsEvent.Data::class.java,
                            ConnectivityTestAnalyticsEvent.Data(
                                url = urlAddress,
                                response = response,
                                requestTime = requestTime,
                            ),
                        )
                    }
                        .onSuccess { data ->
                            analytics.track(ConnectivityTestAnalyticsEvent(data))
                        }
                        .onFailure {
                            LogFormats.getLogger()
                        }
                }
            }
        }
    }
}
