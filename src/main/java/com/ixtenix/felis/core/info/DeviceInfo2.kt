package com.ixtenix.felis.core.info

import android.app.Activity
import com.ixtenix.felis.core.info.systemfeature.SystemFeature

/**
 * Device, display and battery properties; getDisplayScale is the only member that needs an
 * Activity to answer.
 */
interface DeviceInfo2 {
    fun getApiLevel(): Int
    fun getWebViewInfo(): WebViewInfo
    fun getRamMegabytes(): Int
    fun getDeviceModel(): String
    fun getOsVersion(): String
    fun getLocale(): String
    fun getBuildId(): String
    fun getDeviceManufacturerName(): String

    fun getBatteryInfo(): BatteryInfo

    /**
     * Provides the display properties
     */
    fun getDisplay(): ScreenProperties

    fun hasSystemFeature2(name: String): Boolean
    fun getSystemFeature(name: String): SystemFeature?

    /**
     * The approximate memory class of the current device in megabytes.
     */
    fun getMemoryClass(): Int

    /**
     * Returns display scale value
     */
    fun getDisplayScale(activity: Activity): Float
}
