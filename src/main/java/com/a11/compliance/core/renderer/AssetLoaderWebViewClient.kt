/*
 * Sends every WebView resource request through a WebViewAssetLoader, which answers the paths it
 * handles locally and returns null so that all other requests load normally.
 */
package com.a11.compliance.core.renderer

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat

internal class AssetLoaderWebViewClient(
    private val assetLoader: WebViewAssetLoader
) : WebViewClientCompat() {
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return assetLoader.shouldInterceptRequest(request.url)
    }
}
