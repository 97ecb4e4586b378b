/*
 * App-wide access to the remote config. refresh asks for a new copy for a reason, load and the
 * typed getters read the current copy, and liveConfig and subscribeTo push changes to observers.
 * Many getters also have second names whose default bodies only delegate, so both names give the
 * same value. An implementation that overrides only the primary getter changes both.
 */
package com.ixtenix.felis.core.config

import androidx.lifecycle.LiveData
import app.config.AnalyticsConfig
import app.config.ConfigState
import app.config.ConnectivityTestConfig
import app.config.DebugInfo
import app.config.DeviceInfo2
import app.config.ExternalApp
import app.config.General
import app.config.NativeAppConfig
import app.config.ServiceUrls
import app.config.User
import app.config.UserSupport
import app.config.VideoGallery2
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.AntiAddiction
import com.ixtenix.felis.core.config.domain.GameWallConfig
import com.ixtenix.felis.core.config.domain.RefreshReason

/**
 * The remote config. The suspend getters wait for the current copy (cached or fresh) and give
 * null when there is none; [getLiveConfig] follows the state of the config.
 */
interface Config {

    /**
     * Not a suspend function, so it can be called from plain code. It returns nothing, and any new
     * copy reaches callers through the getters and liveConfig.
     */
    fun refresh(reason: RefreshReason)

    /** The raw config JSON, or null when there is none. */
    suspend fun load(): String?

    suspend fun getServiceUrls(): ServiceUrls?

    /**
     * The service urls; without a config, settings that name no url (the callers then use their
     * defaults).
     */
    suspend fun getSettings(): ServiceUrls = getServiceUrls() ?: ServiceUrls(null, null, null, null, null)

    /**
     * Like every suspend getter here, it gives null when there is no config, so callers need their
     * own default.
     */
    suspend fun getConnectivityTest(): ConnectivityTestConfig?

    /** [getConnectivityTest] under the name several callers use. */
    suspend fun getStartupInfo(): ConnectivityTestConfig? = getConnectivityTest()

    /** The state of the config; Java callers use getLiveConfig(). */
    val liveConfig: LiveData<ConfigState>

    /**
     * These are the entries RemoteConfigInstalledApps.getApps takes to work out which of them are
     * installed.
     */
    suspend fun getExternalApps(): List<ExternalApp>?

    suspend fun getGeneral(): General?

    /** [getGeneral] under the name several callers use. */
    suspend fun getAppInfo(): General? = getGeneral()

    suspend fun getUserSupport(): UserSupport?

    suspend fun getDeviceInfo(): DeviceInfo2?

    suspend fun getNativeAppConfig(): NativeAppConfig?

    /** [getDeviceInfo] under the name several callers use (display obstructions, notifications). */
    suspend fun getLocaleInfo(): DeviceInfo2? = getDeviceInfo()

    /**
     * The raw config timestamp; getRefreshInterval returns exactly this value.
     */
    suspend fun getTimeStamp(): Long?

    /** [getTimeStamp] under the name several callers use: the config's refresh interval. */
    suspend fun getRefreshInterval(): Long? = getTimeStamp()

    suspend fun getUser(): User?

    /** [getUser] under the name several callers use (paying user, isH, country). */
    suspend fun getCountryInfo(): User? = getUser()

    /**
     * Gives null without a config; the ads alias returns the same.
     */
    suspend fun getAds(): Ads?

    /** [getAds] under the name several callers use. */
    suspend fun ads(): Ads? = getAds()

    suspend fun getVideoGallery(): VideoGallery2?

    /** [getVideoGallery] under the name several callers use: the gallery (upgrade) url. */
    suspend fun getUpgradeInfo(): VideoGallery2? = getVideoGallery()

    suspend fun getDebugInfo(): DebugInfo?

    suspend fun getGameWall(): GameWallConfig?

    suspend fun getAntiAddiction(): AntiAddiction?

    suspend fun getAnalytics(): AnalyticsConfig?

    /** [getAnalytics] under the name several callers use. */
    suspend fun getAccountInfo(): AnalyticsConfig? = getAnalytics()

    /** [getAnalytics] under another name callers use. */
    suspend fun accountInfo(): AnalyticsConfig? = getAnalytics()

    /** A LiveData of one value of the config, updated whenever the config changes. */
    fun <T> subscribeTo(get: suspend Config.() -> T?): LiveData<T>

    /** [subscribeTo] under the name several callers use. */
    fun <T> observe(get: suspend Config.() -> T?): LiveData<T> = subscribeTo(get)
}
