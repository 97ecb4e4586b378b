/*
 * Declares the device facts the rest of the core reads: fixed properties such as API level, RAM,
 * model, locale and screen, plus methods for battery state, feature checks, time zone offset and
 * density scale that give a fresh answer on each call.
 */
package com.ixtenix.felis.core.info

import android.app.Activity
import com.ixtenix.felis.core.info.systemfeature.SystemFeature

/**
 * Facts about the device, read when asked.
 */
interface DeviceInfo {

    val apiLevel: Int

    /** Total RAM in megabytes. */
    val ramMegabytes: Int

    /** Build.MODEL. */
    val model: String

    /** The WebView package in use, or null when there is none. */
    val networkInfo: WebViewInfo?

    val osVersion: String

    val locale: String

    val buildId: String

    val manufacturer: String

    /** The screen in portrait shape. */
    val screenInfo: ScreenProperties

    fun getBatteryInfo(): BatteryInfo

    /** Whether the device has the named feature (accelerometer, vibrate, gyroscope, camera, microphone). */
    fun hasFeature(feature: String): Boolean

    /**
     * Returns a nullable SystemFeature, unlike the Boolean of hasFeature, so callers must handle a
     * missing result.
     */
    fun getSystemFeature(feature: String): SystemFeature?

    /** The current offset of the default time zone from UTC, in milliseconds. */
    fun timeZoneOffset(): Int

    /** Ratio of the panel's native size to the rendered size, never below 1. */
    fun getDensityScale(activity: Activity): Float
}
