/*
 * Builds the URL the renderer loads for a compliance screen. It gathers device, app, config and
 * orientation values into query parameters. A stored flag picks between two bundled index pages.
 * The caller's parameters are appended, then the gathered ones, and the sub page is added as a
 * trailing fragment.
 */
package com.app.compliance.core.collector

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import com.a11.compliance.api.AppSpecifiedOrientation
import com.evvavex.core.ComplianceSettingsRepository
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceInternalDataPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.util.getPackageInfoCompat

/**
 * queryParameters may be null or empty, and initiator may be null. Each of these simply adds
 * nothing to the URL.
 */
class PreferenceScreenUrl(
    val subPage: String,
    val queryParameters: Map<String, String>? = emptyMap(),
    val initiator: Initiator? = null,
    val settingsRepository: ComplianceSettingsRepository,
    val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    val context: Context
) {


    /**
     * Suspends because the id is read from the settings repository. Example result for sub page
     * "preference-settings":
     * "…/index.html?os=Android&…&iS=PREFERENCE_SETTINGS#preference-settings/".
     */
    suspend fun getUrl(): String {
        val pid = settingsRepository.getPublisherProvidedId()
        // A missing versionName becomes an empty string, so the appVersion parameter is still
        // present.
        val version = context.packageManager.getPackageInfoCompat(context.packageName).versionName ?: ""
        val appLabel = settingsRepository.config.appLabel
        val siteName = settingsRepository.config.siteName ?: ""
        // Only landscape maps to LANDSCAPE. Every other configuration value, undefined included,
        // is treated as PORTRAIT.
        val orientation = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppSpecifiedOrientation.LANDSCAPE
        } else {
            AppSpecifiedOrientation.PORTRAIT
        }
        val debugQueryParams = mutableMapOf<String, String>()
        debugQueryParams["os"] = "Android"
        debugQueryParams["oV"] = Build.VERSION.RELEASE
        debugQueryParams["aID"] = context.packageName
        debugQueryParams["appVersion"] = version
        debugQueryParams["aL"] = appLabel
        debugQueryParams["sN"] = siteName
        debugQueryParams["cmV"] = "4.0.0"
        debugQueryParams["o"] = orientation.value
        debugQueryParams["uid"] = pid
        debugQueryParams["debug"] = settingsRepository.config.debug.toString()
        // iS is added only when an initiator was given.
        if (initiator != null) {
            debugQueryParams["iS"] = initiator.name
        }


        // The flag defaults to false when absent. In that case the page is served from the assets
        // path rather than the storage path.
        val remoteWebBundleAvailable = sharedPreferencesDataProvider.getBooleanValue(ComplianceInternalDataPreferenceKeys.IS_REMOTE_WEB_BUNDLE_AVAILABLE.key, false)
        val baseUri = if (remoteWebBundleAvailable) {
            "https://appassets.androidplatform.net/storage/o7compliance/index.html"
        } else {
            "https://appassets.androidplatform.net/assets/o7compliance/index.html"
        }

        // appendQueryParameter encodes each value and never replaces an earlier one. A caller key
        // that repeats a built-in key therefore appears twice, with the caller's value first.
        val uriBuilder = Uri.parse(baseUri).buildUpon()
        queryParameters?.forEach { (key, value) ->
            uriBuilder.appendQueryParameter(key, value)
        }
        debugQueryParams.forEach { (key, value) ->
            uriBuilder.appendQueryParameter(key, value)
        }
        var baseUrl = uriBuilder.build().toString()
        // The slash is added only when there is no query at all. With a query present, the
        // fragment follows the last parameter directly.
        if (!baseUrl.endsWith("/") && uriBuilder.build().query == null) {
            baseUrl = baseUrl + '/'
        }
        // The sub page goes in the fragment with a trailing slash, so it is not sent as part of
        // the request path.
        return baseUrl + '#' + subPage + '/'
    }
}
