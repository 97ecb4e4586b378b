/*
 * Every root field is nullable, so a field missing from the JSON reads as null and mapping has to
 * choose a default. The nested classes group service hosts, ad pacing, user, privacy,
 * anti-addiction and promo data.
 */
package com.ixtenix.felis.core.config.dto

/**
 * The remote config as the backend sends it (the root DTO RemoteConfigRepositoryImpl maps). Its
 * wire names are not in the first commit, so it has no JSON names and no generated adapter.
 */
internal data class RemoteConfigData(
    val timestamp: Long?,
    val uidOverride: String?,
    val externalApps: List<ExternalAppData>?,
    val serviceDiscovery: ServiceDiscoveryData?,
    val receiptNotifyPathProvider: String?,
    val userSupport: UserSupportData?,
    val deviceInfo: DeviceInfoData?,
    val privacyPolicyBanner: NativePrivacyPolicyBannerData?,
    val appUpdateId: String?,
    val appUpdateTitle: String?,
    val appUpdateUrl: String?,
    val allowedEvents: List<String>?,
    val analyticsPath: String?,
    val ad: AdData?,
    val ext: Ext?,
    val clientCountryCode: String?,
    val firstInstall: Boolean?,
    val user: UserData?,
    val isH: Boolean?,
    val privacyConfiguration: PrivacyConfigurationData?,
    val videoGalleryUrl: String?,
    val gridOverride: String?,
    val debugGrid: DebugGridConfigData?,
    val connectivityTest: ConnectivityTestData?,
    val antiAddiction: AntiAddictionData?,
    val promo: PromoData?
) {
    /** The backend's host lists. */
    data class ServiceDiscoveryData(
        val appHostnameProviders: List<String>?,
        val navidadAnalyticsUrlProviders: List<String>?,
        val navidadHeaderBiddingAuctionUrls: List<String>?,
        val antiAddictionUrls: List<String>?
    )

    /** The ad settings: app id, refresh intervals (seconds) and the interstitial pacing. */
    data class AdData(
        val id: String?,
        val refreshInterval: Long?,
        val rewardedRefreshInterval: Long?,
        val splashRefreshInterval: Long?,
        val config: AdConfigData?
    )

    /** Interstitial pacing: first-run delay, [per session, since last show] pairs, sessions to wait, transitions. */
    data class AdConfigData(
        val firstRunDelay: Int?,
        val loadDelays: List<Int>?,
        val showDelays: List<Int>?,
        val initialWaitSessions: Int?,
        val transitions: List<com.ixtenix.felis.core.config.domain.Transition>?
    )

    /**
     * The user's paying state, country and anti-addiction data as the backend reports them; any of
     * them may be absent.
     */
    data class UserData(
        val payingUser: Boolean?,
        val countryCode: String?,
        val antiAddictionUser: AntiAddictionUserData?
    )

    /**
     * Whether the country code override is shown; null when the backend leaves it out.
     */
    data class PrivacyConfigurationData(
        val showCountryCodeOverride: Boolean?
    )

    /**
     * Either list may be missing, unlike the non-null lists of the AntiAddiction domain class, so
     * mapping needs a fallback such as an empty list.
     */
    data class AntiAddictionData(
        val ageGroups: List<AgeGroupData>?,
        val modes: List<ModeData>?
    )

    /**
     * type is the only required field; the age bounds may be open.
     */
    data class AgeGroupData(
        val type: String,
        val minAge: Int?,
        val maxAge: Int?
    )

    /**
     * Matches AntiAddictionMode field for field, except that the session cap is named maxSessions.
     * The rules are required, while the limits are optional.
     */
    data class ModeData(
        val mode: String,
        val warnHours: Int?,
        val limitHours: Int?,
        val maxSessions: Int?,
        val rules: List<GameTimeRuleData>
    )

    /**
     * The promo part, which carries only the game wall configuration.
     */
    data class PromoData(
        val gameWall: GameWallConfigurationData?
    )
}
