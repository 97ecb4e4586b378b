package app.config

import com.ixtenix.felis.core.config.domain.AntiAddiction
import com.ixtenix.felis.core.config.domain.GameWallConfig

import com.ixtenix.felis.core.config.domain.Ads

/**
 * The remote config as the app uses it: RemoteConfigRepositoryImpl maps the downloaded (or
 * cached) JSON to it, and ConfigImpl's getters hand out its parts. [timestamp] is the server time
 * the config was made at.
 */
data class RemoteConfig(
    val timestamp: Long,
    val uidOverride: String?,
    val externalApps: List<ExternalApp>,
    val serviceUrls: ServiceUrls?,
    val userSupport: UserSupport?,
    val deviceInfo: DeviceInfo2?,
    val nativeAppConfig: NativeAppConfig?,
    val analytics: AnalyticsConfig?,
    val ads: Ads?,
    val general: General?,
    val user: User?,
    val videoGallery: VideoGallery2?,
    val debugInfo: DebugInfo?,
    val connectivityTest: ConnectivityTestConfig?,
    val antiAddiction: AntiAddiction? = null,
    val gameWall: GameWallConfig? = null
) {
    /** [timestamp] as the version the config-fetch error events report. */
    val configVersion: Long
        get() = timestamp

    /** The backend hosts in priority order that the next config download tries. */
    val hostnamePriorities: List<String>?
        get() = serviceUrls?.appHostnameProviders

    /** [timestamp] under the name Config.getTimeStamp reads it by (the device clock's server time). */
    val refreshInterval: Long
        get() = timestamp
}
