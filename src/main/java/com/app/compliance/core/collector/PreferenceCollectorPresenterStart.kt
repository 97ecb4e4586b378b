/*
 * Starts showing a collector screen. It builds the page URL from the collector's screen id and
 * query parameters, logs the URL and the JSON, and fires the started event. It then has the
 * renderer evaluate both, with this presenter as the listener.
 */
package com.app.compliance.core.collector

import com.a11.compliance.core.renderer.ComplianceRendererController
import com.a11.compliance.core.util.AppLogger as Logger2

/**
 * Runs as an extension, so it reads the presenter's collector, repositories, context and renderer
 * directly. It must be called from a coroutine because building the URL suspends.
 */
internal suspend fun PreferenceCollectorPresenter.startCollectorPresentation(
    initiator: Initiator?,
    jsonData: String,
    showLoadingSpinner: Boolean
) {
    val url = PreferenceScreenUrl(
        collector.screenId, collector.queryParams, initiator, settingsRepository, sharedPreferencesDataProvider, context).getUrl()
    Logger2.debug("url = $url")
    Logger2.debug("dataJson = $jsonData")
    // The started event is fired before the renderer begins loading, so the event precedes any
    // renderer callback.
    firePreferenceCollectorStartedEvent()
    (rendererController as ComplianceRendererController).evaluate(url, jsonData, this, showLoadingSpinner)
}
