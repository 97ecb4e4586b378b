/*
 * Supplies the app, device and locale values behind ExtendedEnvironmentInfo. Most are lazy
 * properties that each run one EnvironmentInfoValue by index on first read and keep that result
 * for the life of the instance. The uid, publisher id and advertising id are read through
 * dependencies held as a_2 wrappers and fetched with get() at each use. Each advertising id fetch
 * also records its result in sessionConfig, so that property reflects the latest fetch.
 */
package com.ixtenix.felis.core.info

import advertising.AdvertisingIdFetcher
import advertising.AdvertisingIdInfo
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.info.uid.UidProvider
import java.util.Locale
import dagger.Lazy as a_2

/**
 * The app's, device's and locale's values: most are read once, on first use, through
 * [EnvironmentInfoValue] (which gives each by its index); the uid comes from the UID retriever,
 * the advertising id from the registered [AdvertisingIdFetcher] (none: no id).
 */
class EnvironmentInfoImpl(
    @JvmField val context: Context,
    override val deviceInfo: DeviceInfo,
    @JvmField val preferences: a_2<SharedPreferences>,
    private val uidRetriever: a_2<UidProvider>,
    private val compliance: a_2<Compliance>,
    private val advertisingIdFetcher: a_2<AdvertisingIdFetcher?>
) : ExtendedEnvironmentInfo {

    /** The locale the app's values follow: the system's first locale. */
    fun interface LocaleProvider {
        fun locale(): Locale
    }

    /**
     * The same index-based read as the properties below; localeProvider returns this value, so
     * every later locale() call gets the first Locale read even if the system locale changes.
     */
    private val systemLocale: Locale by lazy { EnvironmentInfoValue(this, 4).invoke() as Locale }

    @JvmField
    val localeProvider = LocaleProvider { systemLocale }

    /**
     * Each value is read once on first access and cast to its declared type, so pairing an index
     * with the wrong type fails with ClassCastException on first read, not at construction.
     */
    override val platform: String by lazy { EnvironmentInfoValue(this, 0).invoke() as String }

    override val appLanguage: String by lazy { EnvironmentInfoValue(this, 1).invoke() as String }

    override val configuredLanguage: String by lazy { EnvironmentInfoValue(this, 2).invoke() as String }

    override val countryCode: String by lazy { EnvironmentInfoValue(this, 3).invoke() as String }

    override val internalStoragePath: String by lazy { EnvironmentInfoValue(this, 5).invoke() as String }

    override val appId: String by lazy { EnvironmentInfoValue(this, 6).invoke() as String }

    /** The app's id at the backends: the package name unless the build overrides it. */
    override val restId: String by lazy { EnvironmentInfoValue(this, 7).invoke() as String }

    /**
     * Stored as non-null but exposed through getInstallerPackage, whose return type is nullable.
     */
    private val installerPackageName: String by lazy { EnvironmentInfoValue(this, 8).invoke() as String }

    override val appToken: String by lazy { EnvironmentInfoValue(this, 9).invoke() as String }

    override val versionCode: Long by lazy { EnvironmentInfoValue(this, 10).invoke() as Long }

    /**
     * Delegates to versionCode, so both names share one lazy read and always agree.
     */
    override val appVersionCode: Long
        get() = versionCode

    override val appVersion: String by lazy { EnvironmentInfoValue(this, 11).invoke() as String }

    override val appBuildType: AppBuildType by lazy { EnvironmentInfoValue(this, 12).invoke() as AppBuildType }

    override val appBuildFlavor: String? by lazy { EnvironmentInfoValue(this, 13).invoke() as String? }

    override val userAgent: String by lazy { EnvironmentInfoValue(this, 14).invoke() as String }

    /** The app's name in the user agent (the part before the version). */
    override val userAgentName: String
        get() = userAgent.substringBefore('/')

    /** The version of this library, the one the user agent names. */
    override val libraryVersion: String
        get() = LIBRARY_VERSION

    /**
     * Not cached: every read goes through compliance, so it follows changes made there.
     */
    override val publisherId: String
        get() = compliance.get().getSubjectDataProvider().getPublisherId()

    @Volatile
    override var sessionConfig: AdvertisingIdInfo? = null
        private set

    /**
     * The advertising id when the compliance lets it be collected, else null. (The heartbeat
     * sends it as its adId.)
     */
    override suspend fun fetchConsentString(compliance: Compliance): String? {
        // The app itself collects the id, so it asks under its own id.
        if (!compliance.canCollectAAID(appId)) {
            // Returning here skips the fetch, so sessionConfig keeps whatever an earlier fetch
            // stored.
            return null
        }
        // Null when no fetcher is registered or when the fetch returns no info.
        return fetchAdvertisingIdInfo()?.id
    }

    /**
     * Runs a fresh fetch on every call and records it in sessionConfig like the id fetch does.
     */
    override suspend fun fetchLimitAdTracking(): Boolean? = fetchAdvertisingIdInfo()?.isLimitAdTrackingEnabled

    /**
     * The also block runs even for a null result, which clears sessionConfig.
     */
    private suspend fun fetchAdvertisingIdInfo(): AdvertisingIdInfo? =
        advertisingIdFetcher.get()?.fetchAdvertisingId(context).also { sessionConfig = it }

    /**
     * Suspends until the retriever has a uid, whereas getUid returns right away with an empty
     * string.
     */
    override suspend fun fetchUid(): String = uidRetriever.get().awaitUid()

    override fun getInstallerPackage(): String? = installerPackageName

    override fun getDeviceModel(): String = deviceInfo.model

    /**
     * Read from Build.VERSION.RELEASE on each call, not from deviceInfo.osVersion.
     */
    override fun getOsVersionString(): String = "Android ${Build.VERSION.RELEASE}"

    /** The uid, or an empty string while none is known yet. */
    override fun getUid(): String = uidRetriever.get().uid ?: ""

    companion object {
        /** The library version in the user agent (EnvironmentInfoValue). */
        const val LIBRARY_VERSION = "30.5.4"
    }
}
