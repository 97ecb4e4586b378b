/*
 * Package name and version name of a WebView provider package.
 */
package com.ixtenix.felis.core.info

data class WebViewInfo(
    val packageName: String,
    val version: String
)
