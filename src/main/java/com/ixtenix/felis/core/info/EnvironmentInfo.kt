/*
 * Declares the environment values an app build exposes, such as identifiers, versions, language,
 * paths, user agent and device details. Most are plain properties, while consent string, ad
 * tracking limit and uid have suspend fetch variants alongside a synchronous getUid.
 */
package com.ixtenix.felis.core.info

import advertising.AdvertisingIdInfo
import com.ixtenix.compliance.api.Compliance

interface EnvironmentInfo {

    val appBuildFlavor: String?
    val appBuildType: AppBuildType

    val appId: String
    val appLanguage: String
    val appToken: String
    val appVersion: String

    val configuredLanguage: String
    val countryCode: String
    val deviceInfo: DeviceInfo

    val internalStoragePath: String
    val libraryVersion: String

    val platform: String
    val publisherId: String

    val versionCode: Long

    val restId: String

    val userAgent: String
    val userAgentName: String

    val sessionConfig: AdvertisingIdInfo?

    suspend fun fetchConsentString(compliance: Compliance): String?

    suspend fun fetchLimitAdTracking(): Boolean?

    suspend fun fetchUid(): String

    fun getInstallerPackage(): String?

    fun getDeviceModel(): String

    fun getOsVersionString(): String

    fun getUid(): String

    /**
     * Callback that receives the current AdvertisingIdInfo, which may be null, when the
     * configuration changes.
     */
    interface Listener {
        fun onConfigChanged(info: AdvertisingIdInfo?)
    }
}
