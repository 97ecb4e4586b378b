/*
 * Orientations an app can request, each with a lowercase string value.
 */
package com.a11.compliance.api

enum class AppSpecifiedOrientation(val value: String) {
    PORTRAIT("portrait"),
    LANDSCAPE("landscape");
}
