/*
 * Holds per-ad display options. The six fields marked @Json are read from and written to short
 * JSON keys by RendererSettingsJsonAdapter. The @Transient fields never appear in JSON and are set
 * in code after construction.
 */
package com.ixtenix.inventory.renderer.common

import com.ixtenix.inventory.renderer.om.OmSettings
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.Transient
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Parsing keeps the constructor defaults for any key that is absent, such as 2 seconds for
 * enableClickAfter and 5 seconds for showCloseButtonAfter. Both durations also accept an explicit
 * null.
 */
@JsonClass(generateAdapter = true)
data class RendererSettings(
    @Json(name = "eCA") val enableClickAfter: Duration? = 2.seconds,
    @Json(name = "") val showCloseButtonAfter: Duration? = 5.seconds,
    @Json(name = "iBR") val useInternalBrowser: Boolean = false,
    @Json(name = "") val isSkipDialogEnabled: Boolean = true,
    @Json(name = "iSA") val isIgnoreSafeArea: Boolean? = false,
    @Json(name = "pIB") val preloadInBackground: Boolean? = false,
    @Transient val userAgent: String = "",
    @Transient var isFullscreen: Boolean? = false,
    @Transient var isLandscape: Boolean? = false,
    @Transient var isRewarded: Boolean = false,
    @Transient var omSettings: OmSettings = OmSettings(),
    @Transient var backPressEnabled: Boolean = true,
    @Transient var mraidLoggingEnabled: Boolean = false,
    @Transient var orientation: Int? = null,
    @Transient var receiver: CallbackSender? = null
)
